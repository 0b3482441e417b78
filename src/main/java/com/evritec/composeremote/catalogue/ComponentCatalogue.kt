package com.evritec.composeremote.catalogue
