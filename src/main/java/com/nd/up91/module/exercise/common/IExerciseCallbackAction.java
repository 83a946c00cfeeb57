/*
 * Intent action names and extra keys for reporting exercise results. Both actions take the
 * interface's simple name as prefix, giving "IExerciseCallbackAction.CallbackSerial" and
 * "IExerciseCallbackAction.CallbackPaper".
 */
package com.nd.up91.module.exercise.common;

public interface IExerciseCallbackAction {

    /**
     * 通知更新串 <br/>
     * Extra 进行配套
     */
    public static final String BASE_NAME = IExerciseCallbackAction.class.getSimpleName();

    /**
     * 通知更新串 <br/>
     * Extra 进行配套
     */
    public static final String ACTION_CALLBACK_SERIAL = BASE_NAME + ".CallbackSerial";

    /**
     * 通知更新串 <br/>
     * Extra 进行配套
     */
    public static final String ACTION_CALLBACK_PAPER = BASE_NAME + ".CallbackPaper";

    /**
     * Keys for the extras that go with those actions; the private constructor keeps it a constants
     * holder only.
     */
    public static class Extra {
        private Extra() {
        }

        public static final String RIGHT = "Right";
        public static final String STATUS = "Status";
        /** 总共多少道题 */
        public static final String TOTAL = "Total";
        /** 已经做完多少题 */
        public static final String DONE = "Done";
        /** 当前的课程Id */
        public static final String CATALOG_ID = "CatalogId";
        /** 当前的试卷Id */
        public static final String PAPER_ID = "PaperId";
        
        public static final String RESULT_MODE =  "ResultMode";
    }
}
