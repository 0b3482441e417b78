/*
 * Holds references to one layout's views: a ScrollView, one seek bar, nine radio buttons, several
 * containers, icons, text views and a nested LayoutThumbBinding. Callers pass every view to the
 * constructor once and then read the public final fields, with getRoot giving the top
 * ConstraintLayout. Nothing can be reassigned after construction.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Implements ViewBinding, so code written against that interface can get this layout's top view
 * through getRoot alone.
 */
public final class ActivityVideoCompressBinding implements ViewBinding {

    /**
     * Receives the rootView argument and is the object getRoot returns.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final AppCompatTextView titleText;
    @NonNull
    public final ConstraintLayout containerLayout;
    @NonNull
    public final AppCompatImageView iconD;
    @NonNull
    public final AppCompatImageView iconE;
    @NonNull
    public final AppCompatImageView iconF;
    @NonNull
    public final LinearLayout linearLayoutG;
    @NonNull
    public final LinearLayout linearLayoutH;
    @NonNull
    public final LinearLayout linearLayoutI;
    /**
     * First of nine AppCompatRadioButton fields, radioButtonJ through radioButtonR; the
     * constructor takes them one after another in this order, so adding or removing one means
     * changing the field list, the parameter list and every call together.
     */
    @NonNull
    public final AppCompatRadioButton radioButtonJ;
    @NonNull
    public final AppCompatRadioButton radioButtonK;
    @NonNull
    public final AppCompatRadioButton radioButtonL;
    @NonNull
    public final AppCompatRadioButton radioButtonM;
    @NonNull
    public final AppCompatRadioButton radioButtonN;
    @NonNull
    public final AppCompatRadioButton radioButtonO;
    @NonNull
    public final AppCompatRadioButton radioButtonP;
    @NonNull
    public final AppCompatRadioButton radioButtonQ;
    @NonNull
    public final AppCompatRadioButton radioButtonR;
    /**
     * Three RelativeLayout containers, S to U, follow the radio buttons both here and in the
     * constructor's parameter list.
     */
    @NonNull
    public final RelativeLayout relativeLayoutS;
    @NonNull
    public final RelativeLayout relativeLayoutT;
    @NonNull
    public final RelativeLayout relativeLayoutU;
    @NonNull
    public final AppCompatSeekBar seekBar;
    @NonNull
    public final ScrollView scrollView;
    /**
     * Nested binding of type LayoutThumbBinding; the views it wraps are read through it rather
     * than through fields of this class.
     */
    @NonNull
    public final LayoutThumbBinding thumbBinding;
    /**
     * Text views run textViewY, textViewZ, then textViewA through textViewL, and the constructor
     * takes them in exactly that order; sorting the parameters by letter without changing the
     * callers would still compile but put each view in the wrong field.
     */
    @NonNull
    public final AppCompatTextView textViewY;
    @NonNull
    public final AppCompatTextView textViewZ;
    @NonNull
    public final AppCompatTextView textViewA;
    @NonNull
    public final AppCompatTextView textViewB;
    @NonNull
    public final AppCompatTextView textViewC;
    @NonNull
    public final AppCompatTextView textViewD;
    @NonNull
    public final AppCompatTextView textViewE;
    @NonNull
    public final AppCompatTextView textViewF;
    @NonNull
    public final AppCompatTextView textViewG;
    @NonNull
    public final AppCompatTextView textViewH;
    @NonNull
    public final AppCompatTextView textViewI;
    @NonNull
    public final AppCompatTextView textViewJ;
    @NonNull
    public final AppCompatTextView textViewK;
    @NonNull
    public final AppCompatTextView textViewL;

    public ActivityVideoCompressBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView titleText, @NonNull ConstraintLayout containerLayout, @NonNull AppCompatImageView iconD, @NonNull AppCompatImageView iconE, @NonNull AppCompatImageView iconF, @NonNull LinearLayout linearLayoutG, @NonNull LinearLayout linearLayoutH, @NonNull LinearLayout linearLayoutI, @NonNull AppCompatRadioButton radioButtonJ, @NonNull AppCompatRadioButton radioButtonK, @NonNull AppCompatRadioButton radioButtonL, @NonNull AppCompatRadioButton radioButtonM, @NonNull AppCompatRadioButton radioButtonN, @NonNull AppCompatRadioButton radioButtonO, @NonNull AppCompatRadioButton radioButtonP, @NonNull AppCompatRadioButton radioButtonQ, @NonNull AppCompatRadioButton radioButtonR, @NonNull RelativeLayout relativeLayoutS, @NonNull RelativeLayout relativeLayoutT, @NonNull RelativeLayout relativeLayoutU, @NonNull AppCompatSeekBar seekBar, @NonNull ScrollView scrollView, @NonNull LayoutThumbBinding thumbBinding, @NonNull AppCompatTextView textViewY, @NonNull AppCompatTextView textViewZ, @NonNull AppCompatTextView textViewA, @NonNull AppCompatTextView textViewB, @NonNull AppCompatTextView textViewC, @NonNull AppCompatTextView textViewD, @NonNull AppCompatTextView textViewE, @NonNull AppCompatTextView textViewF, @NonNull AppCompatTextView textViewG, @NonNull AppCompatTextView textViewH, @NonNull AppCompatTextView textViewI, @NonNull AppCompatTextView textViewJ, @NonNull AppCompatTextView textViewK, @NonNull AppCompatTextView textViewL) {
        // The one assignment whose field name differs from its parameter.
        this.rootLayout = rootView;
        this.titleText = titleText;
        this.containerLayout = containerLayout;
        this.iconD = iconD;
        this.iconE = iconE;
        this.iconF = iconF;
        this.linearLayoutG = linearLayoutG;
        this.linearLayoutH = linearLayoutH;
        this.linearLayoutI = linearLayoutI;
        this.radioButtonJ = radioButtonJ;
        this.radioButtonK = radioButtonK;
        this.radioButtonL = radioButtonL;
        this.radioButtonM = radioButtonM;
        this.radioButtonN = radioButtonN;
        this.radioButtonO = radioButtonO;
        this.radioButtonP = radioButtonP;
        this.radioButtonQ = radioButtonQ;
        this.radioButtonR = radioButtonR;
        this.relativeLayoutS = relativeLayoutS;
        this.relativeLayoutT = relativeLayoutT;
        this.relativeLayoutU = relativeLayoutU;
        this.seekBar = seekBar;
        this.scrollView = scrollView;
        this.thumbBinding = thumbBinding;
        this.textViewY = textViewY;
        this.textViewZ = textViewZ;
        this.textViewA = textViewA;
        this.textViewB = textViewB;
        this.textViewC = textViewC;
        this.textViewD = textViewD;
        this.textViewE = textViewE;
        this.textViewF = textViewF;
        this.textViewG = textViewG;
        this.textViewH = textViewH;
        this.textViewI = textViewI;
        this.textViewJ = textViewJ;
        this.textViewK = textViewK;
        this.textViewL = textViewL;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the stored rootLayout itself, so repeated calls give the same instance.
        return rootLayout;
    }

}
