package androidx.work.impl.utils

import androidx.work.impl.model.Preference
import java.util.concurrent.Callable

/**
 * Returns the stored job scheduler id and stores the following one; an id outside 0..[c]
 * resets the stored value to 1 and yields 0.
 */
class b(
    @JvmField val b: IdGenerator,
    @JvmField val c: Int
) : Callable<Int> {
    override fun call(): Int {
        val db = b.a
        val work = db.preferenceDao()
        val appId = work.getLongValue("next_job_scheduler_id")?.toInt() ?: 0
        // The stored next id wraps to 0 instead of overflowing past Integer.MAX_VALUE.
        val nextId = if (appId == Integer.MAX_VALUE) 0 else appId + 1

        val work2 = db.preferenceDao()
        val pref = Preference("next_job_scheduler_id", nextId.toLong())
        work2.insertPreference(pref)

        // Ids outside 0..c, including negatives, return 0 and store 1. Example: with c = 100 and a
        // stored 101, this returns 0 and the next call returns 1.
        return if (appId in 0..c) {
            appId
        } else {
            val work3 = db.preferenceDao()
            val pref2 = Preference("next_job_scheduler_id", 1L)
            work3.insertPreference(pref2)
            0
        }
    }
}
