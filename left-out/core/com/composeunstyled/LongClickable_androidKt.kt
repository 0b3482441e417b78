package core.com.composeunstyled
