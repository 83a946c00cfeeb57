/*
 * Base for the request operations, holding the integer opcode of each operation. Each subclass
 * registers its class against one of these codes in a static block and builds Requests carrying
 * the same code, and that shared code is how a request is matched to its operation. Implementing
 * Protocol makes that interface's members reachable from every subclass. buildBaseRequest wraps
 * the Request constructor for callers that need a bare request with a given opcode.
 */
package com.nd.up91.industry.biz.operation;

import com.nd.up91.core.datadroid.base.Operation;
import com.nd.up91.core.datadroid.base.Request;
import com.nd.up91.industry.biz.constants.Protocol;

public abstract class BaseOperation implements Operation, Protocol {
    /**
     * Every opcode must differ from all the others, because each is the key under which one
     * operation class is registered. The values are not contiguous: 0x16 to 0x1B have no constant
     * here, 0x22 is declared after 0x24, a second range runs from 0x201 to 0x212, and 0x310 stands
     * apart. Check the whole list before choosing a new value.
     */
    public final static int REQUEST_LOGIN = 0x01;
    public final static int REQUEST_REGISTER = 0x02;
    public final static int REQUEST_GET_ADVERTISEMENT = 0x03;
    public final static int REQUEST_GET_VERIFYCODE = 0x04;
    public final static int REQUEST_GET_TRAIN_LIST = 0x05;
    public final static int REQUEST_GET_TRAIN_DETAIL = 0x06;
    public final static int REQUEST_GET_COURSE = 0x07;
    public final static int REQUEST_GET_CATALOG_LIST = 0x08;
    public final static int REQUEST_GET_USER_CATALOG_STATUS = 0x09;
    public final static int REQUEST_GET_EXAM_LIST = 0x0A;
    public final static int REQUEST_GET_MYQUIZS_LIST = 0x0B;
    public final static int REQUEST_DBDOWNLOADINFO_OPERATION = 0x0C;
    public final static int REQUEST_GET_MYQUIZS_REPLY = 0x0D;
    public final static int REQUEST_POST_QUIZ_PURSURE_CREATE = 0x0E;
    public final static int REQUEST_POST_QUIZ_CREATE = 0x0F;
    public final static int REQUEST_POST_NOTE_CREATE = 0x10;
    public final static int REQUEST_GET_NOTE_LIST = 0x11;
    public final static int REQUEST_POST_NOTE_EDIT = 0x12;
    public final static int REQUEST_POST_NOTE_REMOVE = 0x13;
    public final static int REQUEST_GET_VIDEO_URL = 0x14;
    public final static int REQUEST_GET_VIDEO_SUB_TITLE = 0x15;
    public final static int REQUEST_LOGIN_INIT = 0x1C;
    public final static int REQUEST_POST_QUIZ_EDIT = 0x1D;
    public final static int REQUEST_POST_QUIZ_REPLY_EDIT = 0x1E;
    public final static int REQUEST_POST_QUIZ_DELETE = 0x1F;
    public final static int REQUEST_POST_QUIZ_REPLY_DELETE = 0x20;
    public final static int REQUEST_GET_VIDEO_SUBTITLE = 0x21;
    public final static int REQUEST_POST_GET_USER_RENROLL_INFO = 0x23;
    public final static int REQUEST_POST_GET_AREA_INFO = 0x24;
    public final static int REQUEST_POST_SAVE_USER_RENROLL_INFO = 0x22;
    public final static int REQUEST_POST_CHECK_AREA_INFO_VERSION = 0x25;
    public final static int REQUEST_POST_GET_REG_FIELDS = 0x26;
    public static final int REQUEST_POST_GET_DEPT_TREE = 0x27;
    public static final int REQUEST_POST_GET_EXAM_LIST = 0x28;
    public final static int REQUEST_GET_STUDY_COURSES = 0x201;
    public final static int REQUEST_DELETE_STUDY_COURSE = 0x202;
    public final static int REQUEST_GET_USER_INFO = 0x203;
    public final static int GET_UNREAD_REMIND_MESSAGE = 0x204;
    public final static int GET_PAGINATION_REMIND_MESSAGE = 0x205;
    public final static int READ_REMIND_MESSAGE = 0x206;
    public final static int GET_COURSE_HOUR_SETTING_MESSAGE = 0x207;
    public final static int ADD_USER_LOGIN_LOG = 0x208;
    public final static int REFRESH_VERIFY_IMAGE = 0x209;
    /**
     * 0x310 and 0x210 differ by a single hex digit, so read the values carefully when adding a
     * code near them.
     */
    public final static int GET_TRAIN_TYPE_LIST = 0x310;
    public final static int REQUEST_GET_TRAIN_TO_COURSE_APPLY_LIST = 0x210;
    public final static int REQUEST_SAVE_TRAIN_TO_COURSE_APPLY_LIST = 0x211;
    public final static int TRAIN_SIGN_UP_LIST = 0x212;


    /**
     * Sets only the opcode; no parameters, priority or caching are applied here.
     */
    public static Request buildBaseRequest(int OPCODE) {
        return new Request(OPCODE);
    }
}
