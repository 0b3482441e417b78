package app.lanvinex.action;

import com.dorledor.videocompressor.ui.play.VideoPlayActivity;
import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.ui.lanvinex.LanviNex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Records the rate mode on the PremiumHelper instance, then hands the activity to lanviNex.a.e.
 * Returns Unit.INSTANCE in every case.
 */
public final class LanviNexRateAction2 implements Function0 {
    public final int caseId;
    public final Function0 onDone;

    public LanviNexRateAction2(LanviNex.LanviNexRateMode lanviNexRateMode, LanviNex lanviNex, VideoPlayActivity videoPlayActivity, Function0 onDone, int caseId) {
        this.caseId = caseId;
        this.mode = lanviNexRateMode;
        this.moment = lanviNex;
        this.activity = videoPlayActivity;
        this.onDone = onDone;
    }

    public final LanviNex.LanviNexRateMode mode;
    public final LanviNex moment;
    public final VideoPlayActivity activity;

    @Override
    public final Object invoke() {
        Unit result;
        switch (this.caseId) {
            case 0: {
                Function0 callback = this.onDone;
                VideoPlayActivity videoPlayActivity = this.activity;
                LanviNex lanviNex = this.moment;
                LanviNex.LanviNexRateMode lanviNexRateMode = this.mode;
                int ignored = LanviNex.e;

                PremiumHelper.M.getClass();
                // In both branches the mode is stored before a.e runs.
                PremiumHelper.Companion.a().m.k(lanviNexRateMode);
                // caseId 0 passes the caller's callback straight to a.e.
                lanviNex.a.e(videoPlayActivity, callback);
                result = Unit.INSTANCE;
                return result;
            }
            default: {
                Function0 callback = this.onDone;
                VideoPlayActivity videoPlayActivity = this.activity;
                LanviNex lanviNex = this.moment;
                LanviNex.LanviNexRateMode lanviNexRateMode = this.mode;
                int ignored = LanviNex.e;

                PremiumHelper.M.getClass();
                PremiumHelper.Companion.a().m.k(lanviNexRateMode);
                // Any other caseId wraps the callback in a LanviNexCallback with case 0.
                // Invoking the wrapper runs the moment's c with the original callback instead of
                // calling it directly.
                lanviNex.a.e(videoPlayActivity, new LanviNexCallback(lanviNex, videoPlayActivity, callback, 0));
                result = Unit.INSTANCE;
                return result;
            }
        }
    }
}
