package com.evritec.composeremote.catalogue.controls
