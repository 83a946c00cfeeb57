package com.nd.component.swipeList;

public final class R {

    public static final class attr {

        public static final int swipeOpenOnLongPress = 0x7f010000;
        public static final int swipeAnimationTime = 0x7f010001;
        public static final int swipeOffsetLeft = 0x7f010002;// 列表项向左滑动的偏移像素
        public static final int swipeOffsetRight = 0x7f010003;// 列表项向右滑动的偏移像素
        public static final int swipeCloseAllItemsWhenMoveList = 0x7f010004;// 列表向上或者向下滑动时，列表的所有项自动关闭
        public static final int swipeFrontView = 0x7f010005;// 设置前置布局视图
        public static final int swipeBackView = 0x7f010006;// 设置后置的布局视图
        public static final int swipeMode = 0x7f010007;// 设置滑动模式
        public static final int swipeActionLeft = 0x7f010008;// 设置左侧滑动的动作
        public static final int swipeActionRight = 0x7f010009;// 设置右侧滑动的动作
        public static final int swipeDrawableChecked = 0x7f01000a;// 设置列表项在选中的图片
        public static final int swipeDrawableUnchecked = 0x7f01000b;// 设置列表项在未选中的图片

        public static final int canPullDown = 0x7f01000c;// 是否可以下拉刷新

        public static final int canPullUp = 0x7f01000d;// 是否可以上拉加载

        public static final int frontView = 0x7f01000e;// 设置前置布局视图
        public static final int backView = 0x7f01000f;// 设置后置的布局视图
        public static final int offsetLeft = 0x7f010010;// 列表项向左滑动的偏移像素

    }

    public static final class drawable {

        public static final int ic_launcher = 0x7f0201d9;
        public static final int listview_header_glide = 0x7f0202b9;
        public static final int xlistview_arrow = 0x7f0203c9;

    }

    public static final class layout {

        public static final int smartlist_footer = 0x7f030110;
        public static final int smartlist_header = 0x7f030111;

        public static final int xlistview_footer = 0x7f030128;
        public static final int xlistview_header = 0x7f030129;
    }

    public static final class styleable {

        public static final int[] SmartListView = {
			R.attr.canPullDown, R.attr.canPullUp, R.attr.frontView, R.attr.backView, R.attr.offsetLeft
		};

        public static final int SmartListView_canPullDown = 0x00000000;
        public static final int SmartListView_canPullUp = 0x00000001;
        public static final int SmartListView_frontView = 0x00000002;
        public static final int SmartListView_backView = 0x00000003;
        public static final int SmartListView_offsetLeft = 0x00000004;

        public static final int[] SwipeListView = {
			R.attr.swipeOpenOnLongPress, R.attr.swipeAnimationTime, R.attr.swipeOffsetLeft,
			R.attr.swipeOffsetRight, R.attr.swipeCloseAllItemsWhenMoveList, R.attr.swipeFrontView,
			R.attr.swipeBackView, R.attr.swipeMode, R.attr.swipeActionLeft, R.attr.swipeActionRight,
            R.attr.swipeDrawableChecked, R.attr.swipeDrawableUnchecked
		};

        public static final int SwipeListView_swipeOpenOnLongPress = 0x00000000;
        public static final int SwipeListView_swipeAnimationTime = 0x00000001;
        public static final int SwipeListView_swipeOffsetLeft = 0x00000002;
        public static final int SwipeListView_swipeOffsetRight = 0x00000003;
        public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 0x00000004;
        public static final int SwipeListView_swipeFrontView = 0x00000005;
        public static final int SwipeListView_swipeBackView = 0x00000006;
        public static final int SwipeListView_swipeMode = 0x00000007;
        public static final int SwipeListView_swipeActionLeft = 0x00000008;
        public static final int SwipeListView_swipeActionRight = 0x00000009;
        public static final int SwipeListView_swipeDrawableChecked = 0x0000000a;
        public static final int SwipeListView_swipeDrawableUnchecked = 0x0000000b;
    }

    public static final class string {

        public static final int listview_getdown = 0x7f070000;
        public static final int listview_loosen = 0x7f070001;
        public static final int listview_loading = 0x7f070002;

        public static final int xlistview_header_hint_normal = 0x7f070003;
        public static final int xlistview_header_hint_ready = 0x7f070004;
        public static final int xlistview_header_hint_loading = 0x7f070005;
        public static final int xlistview_header_last_time = 0x7f070006;
        public static final int xlistview_footer_hint_normal = 0x7f070007;
        public static final int xlistview_footer_hint_ready = 0x7f070008;
    }

    public static final class id {

        public static final int head_contentLayout = 0x7f0d033a;
        public static final int head_progressBar = 0x7f0d033b;
        public static final int head_loadTextView = 0x7f0d033c;
        public static final int head_arrowImageView = 0x7f0d033d;
        public static final int head_hintTextView = 0x7f0d033e;
        public static final int list_headview = 0x7f0d0339;
        public static final int btn_more = 0x7f0d0337;
        public static final int footer_progressBar = 0x7f0d0338;

        public static final int choice = 0x7f0d000e;
        public static final int left = 0x7f0d000b;
        public static final int right = 0x7f0d000d;
        public static final int none = 0x7f0d000c;
        public static final int both = 0x7f0d000a;
        public static final int dismiss = 0x7f0d000f;
        public static final int reveal = 0x7f0d0010;

        public static final int xlistview_header_content = 0x7f0d0375;
        public static final int xlistview_header_text = 0x7f0d0376;
        public static final int xlistview_header_time = 0x7f0d0378;
        public static final int xlistview_header_hint_textview = 0x7f0d0377;
        public static final int xlistview_header_arrow = 0x7f0d0379;
        public static final int xlistview_header_progressbar = 0x7f0d037a;
        public static final int xlistview_footer_content = 0x7f0d0372;
        public static final int xlistview_footer_progressbar = 0x7f0d0373;
        public static final int xlistview_footer_hint_textview = 0x7f0d0374;
    }

}
