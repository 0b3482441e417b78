/*
 * Provides two behaviours chosen by case id, both wrapped as a Function0. Cases 0 and 1 run an
 * optional completion callback and return Unit, while any other id treats the wrapped function as
 * a source of seconds and returns that value in milliseconds.
 */
package app.lanvinex.action;

import com.telriro.premiumhelper.ui.lanvinex.LanviNex;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LanviNexDelayAction implements Function0 {
    public final int caseId;
    public final Function0 onDone;

    public LanviNexDelayAction(int caseId, Function0 onDone) {
        this.caseId = caseId;
        this.onDone = onDone;
    }

    @Override
    public final Object invoke() {
        switch (this.caseId) {
            case 0: {
                Function0 callback = this.onDone;

                int ignored = LanviNex.e;
                // A null callback is skipped, so these cases complete quietly without one.
                if (callback != null) {
                    callback.invoke();
                }

                Unit result = Unit.INSTANCE;
                return result;
            }
            case 1: {
                Function0 callback = this.onDone;

                int ignored = LanviNex.e;
                if (callback != null) {
                    callback.invoke();
                }

                Unit result = Unit.INSTANCE;
                return result;
            }
            default:
                // the wrapped function yields seconds; converted to milliseconds
                return ((Number) this.onDone.invoke()).longValue() * 1000;
        }
    }
}
