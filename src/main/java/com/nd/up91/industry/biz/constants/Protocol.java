/*
 * Gathers the names used in server requests: Fields holds parameter and response field names, and
 * Commands holds request paths. Fields values are final constants, but Commands values are plain
 * static Strings, so they are read at run time and any code can reassign them. Many paths contain
 * %s placeholders that a caller fills in order, for example with String.format, before the path is
 * used. Some paths begin with a #vN# marker, which stays in the string exactly as written. Both
 * nested classes have private constructors, so neither can be instantiated.
 */
package com.nd.up91.industry.biz.constants;

public interface Protocol {
	public static class Fields {
		///////////////////////////////////////////////////////////////////////////////
		// Common fields 
		///////////////////////////////////////////////////////////////////////////////
		public static final String ID = "id";
		/**
		 * Names are matched exactly, so case matters: CODE, DATA, MESSAGE and DEPTH start with a
		 * capital letter while the other field names do not.
		 */
		public static final String CODE = "Code";
		public static final String DATA = "Data";
		public static final String MESSAGE = "Message";

		///////////////////////////////////////////////////////////////////////////////
		// Private fields 
		///////////////////////////////////////////////////////////////////////////////
		public static final String TOKEN = "accessToken";
		public static final String SERIAL_ID = "serialId";
		public static final String PLAT_CODE = "platCode";
		public static final String VS = "vs";
		public static final String KEY_MAPPING = "mapping";
		public static final String KEY = "key";

		public static final String TRAIN_TYPE_ID = "trainTypeId";
		public static final String TRAIN_ID = "trainId";
		public static final String PROJECT_ID = "projectId";
		public static final String COURSE_ID = "courseId";
		public static final String CATALOG_ID = "catalogId";
		public static final String CATALOG_IDS = "catalogIds";
		public static final String KEY_WORD = "keyWord";
		
		public static final String COST_SECONDS = "costSeconds";
		/**
		 * PLAT_CODE and PLATCODE both hold "platCode", so either constant yields the same field.
		 */
		public static final String PLATCODE = "platCode";
		
		
		/** 知识地图 */
		public static final String DEPTH = "Depth";
		
		/** 学习统计 */
		public static final String VIDEO_ID = "videoId";
		public static final String VIDEO_TYPE = "videoType";
		public static final String VIDEO_QUALITY = "videoQuality";
		
		/** 课程视图 */
		public static final String TARGET_ID = "targetId";
		public static final String QIDS = "qIds";
		
		/** 笔记 */
		public static final String PAGE_INDEX = "pageIndex";
		public static final String PAGE_SIZE = "pageSize";
		public static final String NOTE_ID = "noteId";
		public static final String CONTENT = "content";
		
		/** 实训题目 */
		public static final String DISABUSE_ID = "quizId";
		public static final String DISABUSE_TYPE = "quizType";
		public static final String DISABUSE_IS_REPLY = "isReply";
		
		/** 文档 */
		public static final String DOCUMENT_ID = "documentId";
		public static final String DOCUMENT_TYPE= "documentType";
		public static final String DOCUMENT_SECONDS = "seconds";
		
		/** 考试 */
		public static final String QUESTION_ID = "questionId";
		public static final String QUESTION_TYPE_ID = "subjectQuestionTypeId";
		public static final String JECTIVE_MODE = "jectiveMode";
		public static final String RESULT_MODE = "resultMode";
		public static final String ANSWERS = "answers";
		
		public static final String COUNT = "count";
		
		
		/**
		 * ACCOUNT sends its value under the name idCard, not account.
		 */
		public static final String ACCOUNT = "idCard";
		public static final String EMAIL = "email";
		public static final String PASSWORD = "password";

		/** 第三方登录 */
		public static final String NICKNAME = "nickname";
		public static final String FACE_URL = "face_url";  
		
		
		public static final String PID = "pid";
		
		public static final String TASK_ID = "taskId";

		public static final String ENROLLMODEL = "enrollmodel";

		/**
		 * The private constructor means Fields cannot be instantiated outside Protocol; its
		 * constants are reached statically.
		 */
		private Fields() {}

	}
	
	public static class Commands { 
		///////////////////////////////////////////////////////////////////////////////
		// user relative 
		///////////////////////////////////////////////////////////////////////////////
		public static String MULTI_REQUEST = "/multi/index";
		public static String GET_USER_INFO = "#v1#/user/getuserinfo";
		public static String AUC_ACCOUNT_SYN_TO_NAE = "#v2#/user/aucaccountsyntonae";
		/**
		 * Placeholders are filled in order: String.format(TRAIN_TO_COURSE_APPLY_CHOICE_LIST, "7")
		 * gives "#v5#/7/target/getcoursechoicelist".
		 */
		public static String TRAIN_TO_COURSE_APPLY_CHOICE_LIST = "#v5#/%s/target/getcoursechoicelist";
		/**
		 * The second %s falls after accessToken=, so
		 * String.format(TRAIN_TO_COURSE_APPLY_SAVE_LIST, "7", "abc") gives
		 * "#v5#/7/target/savecoursechoice?accessToken=abc". String.format inserts the token as is
		 * and does not URL-encode it.
		 */
		public static String TRAIN_TO_COURSE_APPLY_SAVE_LIST = "#v5#/%s/target/savecoursechoice?accessToken=%s";
		
		///////////////////////////////////////////////////////////////////////////////
		// Train relative
		///////////////////////////////////////////////////////////////////////////////
		public static String TRAIN_MYLIST = "#v5#/target/getmyalltargets";
		public static String TRAIN_INFO = "/%s/train/get";
		public static String COURSE_PROGRESS = "/%s/train/courselearninglist";
		/**
		 * Has two placeholders. Formatting it with only one argument throws
		 * MissingFormatArgumentException, while any extra arguments are ignored.
		 */
		public static String CATALOG_ALL = "/%s/%s/catalog/catalogall";
		public static String CATALOG_USER_STATUS = "/%s/%s/catalog/usercataloglist";
		public static String DISABUSE_LIST_V3 = "/%s/quiz/quizlist";
		public static String DISABUSE_MY_LIST_V3 = "/%s/quiz/myquizlist";
		/**
		 * COURSE_NOTE_ADD and NOTE_ADD hold the same path.
		 */
		public static String COURSE_NOTE_ADD = "/%s/%s/note/create";
		public static String DISABUSE_SUBMIT = "/%s/%s/quiz/create";
		public static String DISABUSE_UPDATE = "#v3#/quiz/update";
		public static String DISABUSE_DELETE = "#v3#/quiz/delete";
		public static String DISABUSE_REPLY_LIST = "#v3#/quiz/replylist";
		public static String DISABUSE_PURSUE_CREATE = "#v1#/quiz/pursuecreate";
		
		/**
		 * Has no placeholder, unlike STAT_DOCUMENT, which needs two arguments.
		 */
		public static String STAT_VIDEO = "/course/videostat";
		public static String STAT_DOCUMENT = "/%s/%s/course/documentstat";
		public static String DOWNLOAD_DOCUMENT = "#v2#/%s/%s/course/getdocumenturls";
		
		public static String EXAM_LIST = "/%s/train/examlist";
		
		public static String NOTE_LIST = "/%s/note/list";
		public static String NOTE_EDIT = "/%s/%s/note/edit";
		public static String NOTE_ADD = "/%s/%s/note/create";
		public static String NOTE_REMOVE = "/%s/%s/note/delete";
		
		public static String SERVER_TIME = "#v1#/common/servertime";

		/**
		 * Needs three arguments and uses a literal /v5/ segment. GET_VIDEO_SUBTITLE below needs
		 * one argument and uses the #v5# marker, so the two are different paths.
		 */
		public static String GET_VIDEO_SUB_TITLE = "/v5/%s/%s/%s/course/getvideosubtitle";
		public static String USER_DOCUMENT_TIME = "/%s/%s/course/userdocument";
		/** 获取视频地址 */
		public static String GET_VIDEO_URL = "#v3#/%s/%s/course/getvideourl";
		
		//获取培训提醒的消息
		public static String GET_TRAIN_REMIND_MESSAGE = "#v3#/message/list";
		//设置消息为已读状态
		public static String READ_TRAIN_REMIND_MESSAGE = "#v3#/message/setread";
		//获取未读消息
		public static String GET_UNREAD_REMIND_MESSAGE = "#v3#/message/unread";
		
		//获取各种配置信息
		public static String GET_COURSE_HOUR_SETTING_MESSAGE = "/%s/target/coursehoursetting";

		public static String ADD_USER_LOGIN_LOG = "/%s/target/AddUserLoginLog";

		//已报名的培训班
		public static String SIGN_UP_TRAIN_LIST = "/v5/%s/target/getpagetargetlistforuser";
		/**
		 * USER_ENROLL_INFO_GET takes one argument. USER_ENROLL_INFO_SAVE, like
		 * TRAIN_TO_COURSE_APPLY_SAVE_LIST, takes the token as its second argument.
		 */
		public static String USER_ENROLL_INFO_GET = "#v5#/%s/target/getuserlastenrollinfo";
		public static String USER_ENROLL_INFO_SAVE = "#v5#/%s/target/saveuserenrollinfo?accessToken=%s";
		
		
		public static String GET_AREA_INFO = "#v5#/area/getareainfoarray";
		public static String GET_AREA_INFO_VERSION = "#v5#/area/GetAreaInfoVersion";
		public static String GET_REG_FIELDS = "#v5#/%s/target/getRegField";
		public static String GET_DEPARTMENT_TYPE_TREE = "#v5#/target/getdepartmenttypetree";
		public static String GET_VIDEO_SUBTITLE = "#v5#/%s/course/getvideosubtitle";
		
		public static String GET_TRAIN_TYPE_LIST = "#v5#/target/gettraintypelist";
		
		
		/**
		 * The private constructor means Commands is never instantiated; its paths are reached
		 * statically.
		 */
		private Commands() {}
		
		
	
	}
}
