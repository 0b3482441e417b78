/*
 * Wraps a LanviNex instance, an activity and a completion callback so the call to LanviNex.c can
 * run later as a Kotlin Function0. The case id stored in the constructor selects a switch branch,
 * but every branch, including the default, performs the identical call.
 */
package app.lanvinex.action;

import com.dorledor.videocompressor.ui.play.VideoPlayActivity;
import com.telriro.premiumhelper.ui.lanvinex.LanviNex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Deferred call into LanviNex.c with the stored activity and completion callback. Returns
 * Unit.INSTANCE once c returns.
 */
public final class LanviNexCallback implements Function0 {
    /**
     * Accepted for any value, since cases 0 through 4 and the default all behave the same way.
     */
    public final int caseId;
    /**
     * Forwarded to c as its completion callback and never invoked directly here.
     */
    public final Function0 onDone;

    public LanviNexCallback(LanviNex lanviNex, VideoPlayActivity videoPlayActivity, Function0 onDone, int caseId) {
        this.caseId = caseId;
        this.moment = lanviNex;
        this.activity = videoPlayActivity;
        this.onDone = onDone;
    }

    public final LanviNex moment;
    public final VideoPlayActivity activity;

    @Override
    public final Object invoke() {
        Unit result;
        switch (this.caseId) {
            case 0: {
                LanviNex lanviNex = this.moment;
                Function0 callback = this.onDone;
                // The static value is read and discarded, so the only effect of this line is
                // touching LanviNex.e.
                int ignored = LanviNex.e;
                // The activity comes from the field set at construction, not from a local
                // variable.
                lanviNex.c(activity, callback);
                result = Unit.INSTANCE;
                return result;
            }
            case 1: {
                LanviNex lanviNex = this.moment;
                Function0 callback = this.onDone;
                int ignored = LanviNex.e;
                lanviNex.c(activity, callback);
                result = Unit.INSTANCE;
                return result;
            }
            case 2: {
                LanviNex lanviNex = this.moment;
                Function0 callback = this.onDone;
                int ignored = LanviNex.e;
                lanviNex.c(activity, callback);
                result = Unit.INSTANCE;
                return result;
            }
            case 3: {
                LanviNex lanviNex = this.moment;
                Function0 callback = this.onDone;
                int ignored = LanviNex.e;
                lanviNex.c(activity, callback);
                result = Unit.INSTANCE;
                return result;
            }
            case 4: {
                LanviNex lanviNex = this.moment;
                Function0 callback = this.onDone;
                int ignored = LanviNex.e;
                lanviNex.c(activity, callback);
                result = Unit.INSTANCE;
                return result;
            }
            // Any case id outside 0 to 4 still reaches c, so an unexpected id does not skip the
            // call.
            default: {
                LanviNex lanviNex = this.moment;
                Function0 callback = this.onDone;
                int ignored = LanviNex.e;
                lanviNex.c(activity, callback);
                result = Unit.INSTANCE;
                return result;
            }
        }
    }
}
