package com.dorledor.videocompressor.activity

import androidx.appcompat.app.AppCompatActivity
import com.dorledor.videocompressor.MyApplication
import di.AppComponent

/**
 * The base of the app's screens: gives them the shared app component.
 */
open class BaseActivity : AppCompatActivity() {
    fun getAppComponent(): AppComponent? = (application as MyApplication).appComponent
}
