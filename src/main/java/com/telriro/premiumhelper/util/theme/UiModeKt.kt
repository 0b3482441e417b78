package com.telriro.premiumhelper.util.theme
