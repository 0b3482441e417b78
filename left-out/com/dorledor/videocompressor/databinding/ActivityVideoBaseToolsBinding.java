/*
 * Holds direct references to the views of one screen layout so callers can reach each view through
 * a field instead of looking it up. A caller builds the object once, passing every view to the
 * constructor, then reads the public final fields and uses getRoot as the top view. The toolbar
 * and trim areas are held as their own binding objects, so views inside them are reached through
 * those objects. Every field is final, so nothing here changes after construction.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.slider.RangeSlider;

/**
 * Implements the androidx ViewBinding contract, whose only required method is getRoot.
 */
public final class ActivityVideoBaseToolsBinding implements ViewBinding {

    /**
     * Receives the rootView argument and is what getRoot hands back, so it keeps its
     * ConstraintLayout type even though getRoot declares View.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final RelativeLayout relativeLayout;
    @NonNull
    public final AppCompatSeekBar seekBar;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final LinearLayout linearLayout;
    @NonNull
    public final ConstraintLayout toolLayoutG;
    @NonNull
    public final ConstraintLayout toolLayoutH;
    @NonNull
    public final ConstraintLayout toolLayoutI;
    @NonNull
    public final ConstraintLayout toolLayoutJ;
    @NonNull
    public final ConstraintLayout toolLayoutK;
    @NonNull
    public final ConstraintLayout toolLayoutL;
    @NonNull
    public final AppCompatImageView iconM;
    @NonNull
    public final AppCompatImageView iconN;
    @NonNull
    public final AppCompatImageView iconO;
    @NonNull
    public final AppCompatImageView iconP;
    @NonNull
    public final AppCompatImageView iconQ;
    @NonNull
    public final AppCompatImageView iconR;
    @NonNull
    public final AppCompatImageView iconS;
    @NonNull
    public final AppCompatImageView iconT;
    @NonNull
    public final AppCompatImageView iconU;
    @NonNull
    public final AppCompatImageView iconV;
    @NonNull
    public final AppCompatImageView iconW;
    @NonNull
    public final LinearLayout optionLayoutX;
    @NonNull
    public final LinearLayout optionLayoutY;
    @NonNull
    public final LinearLayout optionLayoutZ;
    /**
     * One of three AppCompatSeekBar fields, with seekBar and speedSeekBar; because they share a
     * type, swapping their constructor arguments still compiles but binds the wrong views.
     */
    @NonNull
    public final AppCompatSeekBar volumeSeekBar;
    @NonNull
    public final AppCompatRadioButton radioButton;
    @NonNull
    public final AppCompatRadioButton secondRadioButton;
    @NonNull
    public final RecyclerView recyclerView;
    /**
     * A Material RangeSlider, which holds a list of values rather than the single progress value
     * of the seek bars.
     */
    @NonNull
    public final RangeSlider rangeSlider;
    @NonNull
    public final AppCompatSeekBar speedSeekBar;
    /**
     * Held as a ToolbarBinding object; views inside it are reached through that object, not
     * through fields of this class.
     */
    @NonNull
    public final ToolbarBinding toolbarBinding;
    /**
     * Same pattern as toolbarBinding, for a LayoutTrimBinding; the crop and trim bindings in this
     * package hold the same type, so a change to it reaches all three.
     */
    @NonNull
    public final LayoutTrimBinding trimLayoutBinding;
    /**
     * First of fourteen AppCompatTextView fields, textViewI through textViewV; the constructor
     * takes them in this same order, right after trimLayoutBinding.
     */
    @NonNull
    public final AppCompatTextView textViewI;
    @NonNull
    public final AppCompatTextView textViewJ;
    @NonNull
    public final AppCompatTextView textViewK;
    @NonNull
    public final AppCompatTextView textViewL;
    @NonNull
    public final AppCompatTextView textViewM;
    @NonNull
    public final AppCompatTextView textViewN;
    @NonNull
    public final AppCompatTextView textViewO;
    @NonNull
    public final AppCompatTextView textViewP;
    @NonNull
    public final AppCompatTextView textViewQ;
    @NonNull
    public final AppCompatTextView textViewR;
    @NonNull
    public final AppCompatTextView textViewS;
    @NonNull
    public final AppCompatTextView textViewT;
    @NonNull
    public final AppCompatTextView textViewU;
    @NonNull
    public final AppCompatTextView textViewV;
    /**
     * Media3 PlayerView, taken as the last constructor argument.
     */
    @NonNull
    public final PlayerView playerView;

    public ActivityVideoBaseToolsBinding(@NonNull ConstraintLayout rootView, @NonNull RelativeLayout relativeLayout, @NonNull AppCompatSeekBar seekBar, @NonNull AppCompatTextView titleText, @NonNull ConstraintLayout containerLayout, @NonNull LinearLayout linearLayout, @NonNull ConstraintLayout toolLayoutG, @NonNull ConstraintLayout toolLayoutH, @NonNull ConstraintLayout toolLayoutI, @NonNull ConstraintLayout toolLayoutJ, @NonNull ConstraintLayout toolLayoutK, @NonNull ConstraintLayout toolLayoutL, @NonNull AppCompatImageView iconM, @NonNull AppCompatImageView iconN, @NonNull AppCompatImageView iconO, @NonNull AppCompatImageView iconP, @NonNull AppCompatImageView iconQ, @NonNull AppCompatImageView iconR, @NonNull AppCompatImageView iconS, @NonNull AppCompatImageView iconT, @NonNull AppCompatImageView iconU, @NonNull AppCompatImageView iconV, @NonNull AppCompatImageView iconW, @NonNull LinearLayout optionLayoutX, @NonNull LinearLayout optionLayoutY, @NonNull LinearLayout optionLayoutZ, @NonNull AppCompatSeekBar volumeSeekBar, @NonNull AppCompatRadioButton radioButton, @NonNull AppCompatRadioButton secondRadioButton, @NonNull RecyclerView recyclerView, @NonNull RangeSlider rangeSlider, @NonNull AppCompatSeekBar speedSeekBar, @NonNull ToolbarBinding toolbarBinding, @NonNull LayoutTrimBinding trimLayoutBinding, @NonNull AppCompatTextView textViewI, @NonNull AppCompatTextView textViewJ, @NonNull AppCompatTextView textViewK, @NonNull AppCompatTextView textViewL, @NonNull AppCompatTextView textViewM, @NonNull AppCompatTextView textViewN, @NonNull AppCompatTextView textViewO, @NonNull AppCompatTextView textViewP, @NonNull AppCompatTextView textViewQ, @NonNull AppCompatTextView textViewR, @NonNull AppCompatTextView textViewS, @NonNull AppCompatTextView textViewT, @NonNull AppCompatTextView textViewU, @NonNull AppCompatTextView textViewV, @NonNull PlayerView playerView) {
        // Only assignment whose field name differs from its parameter name.
        this.rootLayout = rootView;
        this.relativeLayout = relativeLayout;
        this.seekBar = seekBar;
        this.titleText = titleText;
        this.containerLayout = containerLayout;
        this.linearLayout = linearLayout;
        this.toolLayoutG = toolLayoutG;
        this.toolLayoutH = toolLayoutH;
        this.toolLayoutI = toolLayoutI;
        this.toolLayoutJ = toolLayoutJ;
        this.toolLayoutK = toolLayoutK;
        this.toolLayoutL = toolLayoutL;
        this.iconM = iconM;
        this.iconN = iconN;
        this.iconO = iconO;
        this.iconP = iconP;
        this.iconQ = iconQ;
        this.iconR = iconR;
        this.iconS = iconS;
        this.iconT = iconT;
        this.iconU = iconU;
        this.iconV = iconV;
        this.iconW = iconW;
        this.optionLayoutX = optionLayoutX;
        this.optionLayoutY = optionLayoutY;
        this.optionLayoutZ = optionLayoutZ;
        this.volumeSeekBar = volumeSeekBar;
        this.radioButton = radioButton;
        this.secondRadioButton = secondRadioButton;
        this.recyclerView = recyclerView;
        this.rangeSlider = rangeSlider;
        this.speedSeekBar = speedSeekBar;
        this.toolbarBinding = toolbarBinding;
        this.trimLayoutBinding = trimLayoutBinding;
        this.textViewI = textViewI;
        this.textViewJ = textViewJ;
        this.textViewK = textViewK;
        this.textViewL = textViewL;
        this.textViewM = textViewM;
        this.textViewN = textViewN;
        this.textViewO = textViewO;
        this.textViewP = textViewP;
        this.textViewQ = textViewQ;
        this.textViewR = textViewR;
        this.textViewS = textViewS;
        this.textViewT = textViewT;
        this.textViewU = textViewU;
        this.textViewV = textViewV;
        this.playerView = playerView;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the object stored in rootLayout, so every call yields the same instance.
        return rootLayout;
    }

}
