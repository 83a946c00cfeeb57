/*
 * Groups the exercise API's string constants into nested holder classes: request parameter names,
 * reply envelope keys and URL path templates. Nested classes of an interface are implicitly public
 * and static, and classes implementing Protocol refer to them unqualified, as MultiRequest does
 * with Fields.URLS.
 */
package com.nd.up91.module.exercise.request.base;

public interface Protocol {

    static class Fields {
        private Fields() {

        }

        /**
         * Names of request parameters.
         */
        public static final String Q_IDS = "qIds";
        public static final String EXERCISE_IS_START = "isStart";
        public static final String SERIAL_ID = "serialId";
        public static final String TASK_ID = "taskId";
        public static final String EXERCISE_TYPE = "exerciseType";
        public static final String UNIT_RESOURCE_ID = "unitResourceId";
        public static final String URLS = "urls";

        /**
         * Keys of the reply envelope, read by ResponseEntity.valueOf; their case must match the
         * server's JSON exactly.
         */
        public static final String CODE = "Code";
        public static final String MESSAGE = "Message";
        public static final String DATA = "Data";

    }

    static class Commands {
        private Commands() {

        }

        /**
         * Each template has three %s placeholders that must be filled before the path is used.
         */
        public static final String EXERCISE_START = "/v3/%s/%s/%s/exercise/start";
        public static final String EXERCISE_STATUS = "/v3/%s/%s/%s/exercise/status";
        public static final String EXERCISE_QUESTIONS_LIST = "/v3/%s/%s/%s/exercise/questionlist";
        public static final String EXERCISE_SAVE_BATCH = "/v3/%s/%s/%s/exercise/savebatch";
        public static final String EXERCISE_FINISH = "/v3/%s/%s/%s/exercise/finish";
        /**
         * Has no placeholders; MultiRequest posts to this same path.
         */
        public static final String MULTI_REQUEST = "/v3/multi";

        public static final String GET_BEST_RESULT = "/v3/%s/%s/%s/exercise/getbestrueslt";
    }

    static class IndustryCommands {

        /**
         * These serial paths use the v1 prefix, unlike the v3 ones below; parseCommand in
         * MultiRequest strips only a v3 prefix.
         */
        public static final String QUESTION_LIST = "/v1/%s/%s/%s/serial/questionlist";
        public static final String SERIAL_STAT = "/v1/%s/%s/%s/serial/stat";
        public static final String SERIAL_BUILD = "/v1/%s/%s/%s/serial/build";
        public static final String SERIAL_SAVE = "/v1/%s/%s/%s/serial/save";
        public static final String SERIAL_USER_ANSWER = "/v1/%s/%s/%s/serial/useranswer";

        public static final String VIDEO_QUESTION_LIST = "/v3/%s/%s/%s/serial/videoquestionlist";
        public static final String VIDEO_SERIAL_SAVE = "/v3/%s/%s/%s/course/savevideoanswer";

    }
}
