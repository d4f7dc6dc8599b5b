/*
 * Holds one shared ThreadPoolExecutor for transform work. It has core size 0, maximum 4 and an
 * unbounded queue, and idle threads stop after 60 seconds.
 */
package unnamed;

import com.google.android.gms.common.util.concurrent.NumberedThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TransformExecutors {

    public static final ExecutorService EXECUTOR = new ThreadPoolExecutor(0, 4, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NumberedThreadFactory("GAC_Transform"));


    /**
     * Every caller gets the same executor instance.
     */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}
