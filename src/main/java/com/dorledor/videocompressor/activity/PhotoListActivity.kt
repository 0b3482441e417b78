package com.dorledor.videocompressor.activity

/**
 * The screen that home's photo compressor button opens. Nothing in this source tells what it
 * shows or does, so it is declared and opens, and holds nothing.
 */
class PhotoListActivity : BaseActivity()
