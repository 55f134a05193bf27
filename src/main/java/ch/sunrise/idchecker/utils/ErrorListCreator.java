/*
 * Fills a map from integer codes to the values 0, 1 or 2 on its own thread and signals completion
 * through the thread object's monitor. The map is package-visible, so other code reads errorList
 * directly after waiting on this instance. notify is sent only once, at the end of run, and wakes
 * a single waiting thread, so the reader must already wait when run ends (getDefaultMap starts
 * the thread while holding this monitor).
 */
package ch.sunrise.idchecker.utils;

import android.util.ArrayMap;

public class ErrorListCreator extends Thread {
     /**
      * Each code maps to a single value; a second put with the same key would replace the first.
      * ArrayMap keeps keys in sorted hash order, which for Integer keys is their value, so the
      * order of the puts has no effect; for example, 210 comes before 223 and 701 comes last.
      */
     ArrayMap<Integer,Integer> errorList=new ArrayMap<>();

    @Override
    public void run() {
        // Holding the lock for the whole fill means a reader that synchronizes on this instance
        // sees either an empty map or the complete one.
        synchronized (this) {
            errorList.put(0, 0);

            errorList.put(1, 2);
            errorList.put(2, 2);
            errorList.put(3, 2);
            errorList.put(4, 2);
            errorList.put(5, 2);
            errorList.put(6, 2);
            errorList.put(7, 2);
            errorList.put(100, 2);
            errorList.put(102, 2);
            errorList.put(103, 0);
            errorList.put(200, 2);
            errorList.put(201, 2);

            errorList.put(203, 1);
            errorList.put(204, 2);
            errorList.put(205, 2);
            errorList.put(207, 1);
            errorList.put(208, 1);
            errorList.put(209, 1);
            errorList.put(223, 2);
            errorList.put(210, 2);
            errorList.put(211, 1);
            errorList.put(212, 1);
            errorList.put(213, 1);
            errorList.put(214, 1);
            errorList.put(215, 1);
            errorList.put(216, 1);
            errorList.put(217, 1);
            errorList.put(218, 1);
            errorList.put(219, 1);
            errorList.put(220, 1);
            errorList.put(221, 1);
            errorList.put(222, 1);

            errorList.put(450, 2);
            errorList.put(451, 2);

            errorList.put(400, 2);
            errorList.put(401, 2);
            errorList.put(402, 2);
            errorList.put(403, 2);
            errorList.put(404, 2);
            errorList.put(405, 2);
            errorList.put(406, 2);
            errorList.put(407, 2);
            errorList.put(500, 2);

            errorList.put(502, 2);
            errorList.put(503, 2);
            errorList.put(504, 2);
            errorList.put(505, 2);
            errorList.put(506, 2);


            errorList.put(600, 2);


            errorList.put(700, 2);
            errorList.put(701, 2);
            errorList.put(666, 2);
            errorList.put(229, 2);

            notify();
        }
    }

}
