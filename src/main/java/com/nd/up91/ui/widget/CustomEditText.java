/*
 * A horizontal, vertically centered input built from a label, an EditText and a clear icon, all
 * inflated from one layout and styled from the CustomEditText attributes. The constructor inflates
 * the layout, binds the three children and then applies the attributes, which also installs a text
 * watcher. That watcher drives the widget: when an allowed character set is given it drops any
 * other characters, and it shows the clear icon only while the text is non-empty. Tapping the icon
 * empties the field, and tapping the label moves focus into the field.
 */
package com.nd.up91.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nd.up91.core.ui.helper.ToastHelper;
import com.nd.up91.ui.R;

/**
 * 自建样式EditText
 *
 */
public class CustomEditText extends LinearLayout implements View.OnClickListener{
    private final String TAG = "CustomEditText";

    /**
     * Written into the field when the clear icon is tapped.
     */
    private static final String NO_SHOW_STR = "";
    /**
     * Fallback drawable padding in pixels, used when styleable index 13 is absent. It applies both
     * to the label's drawable and to the field's left drawable.
     */
    private static final int DRAWABLE_PADDING = 12;

    private TextView mTvLabel;
    protected EditText mEtContent;
    /**
     * Clear icon whose visibility follows the text length rather than a separate flag.
     */
    private ImageView mIvIcon;

    //允许的匹配
    private String digits;

    /** 自定义构造函数
     * @param context
     * @param attribute
     */
    public CustomEditText(Context context, AttributeSet attribute) {
        super(context, attribute);
        // Must run before initView, because the child lookups only find views once the layout is
        // attached to this layout.
        LayoutInflater.from(context).inflate(R.layout.custom_edit_text, this, true);
        initView();
        // Attributes are applied after initView because every apply step writes into the bound
        // children. The array is recycled once all reads are done.
        TypedArray typedArray = context.obtainStyledAttributes(attribute, R.styleable.CustomEditText);
        if (typedArray != null) {
            applyTypeArray(typedArray);
            typedArray.recycle();
        }
    }

    /**
     * 初始化view
     *
     */
    private void initView() {
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(LinearLayout.HORIZONTAL);
        mTvLabel = (TextView) findViewById(R.id.tv_cet_label);
        mEtContent = (EditText) findViewById(R.id.et_cet_edit);
        mIvIcon = (ImageView) findViewById(R.id.iv_cet_icon);
        // Icon clicks are handled by this instance's own onClick.
        mIvIcon.setOnClickListener(this);
        mTvLabel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtContent.requestFocus();
            }
        });
    }

    /**
     * 响应点击事件
     */
    @Override
    public void onClick(View view) {
        // setText runs the text watcher, which reports length 0 and so also hides the icon.
        mEtContent.setText(NO_SHOW_STR);
        mIvIcon.setVisibility(View.GONE);
    }

    /**
     * 应用类型设置
     *
     * @param typedArray 类型集合
     */
    private void applyTypeArray(TypedArray typedArray) {
        // applyEditTextType also installs the text watcher; the other two steps only set static
        // styling.
        applyLabelType(typedArray);
        applyEditTextType(typedArray);
        applyDeleteIcon(typedArray);
    }

    /**
     * 设置删除按钮
     *
     * @param typedArray
     */
    private void applyDeleteIcon(TypedArray typedArray) {
        // Reads the drawable at styleable index 9. A missing value gives null, which leaves the
        // icon without an image.
        mIvIcon.setImageDrawable(typedArray.getDrawable(9));
    }

    /**
     * Label 标题
     *
     * @param typedArray
     */
    private void applyLabelType(TypedArray typedArray) {
        // The label's left drawable shares padding index 13 with the field's left drawable.
        setImageResource(typedArray.getDrawable(7), // drawable
                typedArray.getDimension(13, DRAWABLE_PADDING)); // drawable
                                                                // padding
        resetLabelPadding(typedArray);
        mTvLabel.setText(typedArray.getText(0)); // text
        // The size is read as a plain float and applied in sp. The -1 default marks it as unset,
        // so the size from the layout stays.
        float textSize = typedArray.getFloat(4,
                -1);
        if (textSize > 0) {
            mTvLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                    textSize);
        }
        mTvLabel.setTextColor(typedArray.getColor(6, 0xFF00FFFF));
    }

    /**
     * 重置Label的padding
     *
     * @param typedArray
     */
    private void resetLabelPadding(TypedArray typedArray) {
        // getDimension returns pixels. The fallback 8 is returned as is, so the default is 8
        // pixels on every side, not 8 dp.
        int padding = (int) typedArray.getDimension(14, 8);
        mTvLabel.setPadding(padding, padding, padding, padding);
    }

    /**
     * 修改编辑器样式
     *
     * @param typedArray
     */
    private void applyEditTextType(TypedArray typedArray) {
        mEtContent.setHint(typedArray.getText(1));
        mEtContent.setHintTextColor(typedArray.getColor(5, 0xFF00FFFF));
        mEtContent.setTextColor(typedArray.getColor(3, 0xFFFFFFFF));
        // A missing background gives null, which removes the field's background.
        mEtContent.setBackgroundDrawable(typedArray.getDrawable(10));
        mEtContent.setCompoundDrawablesWithIntrinsicBounds(typedArray // text box left drawable
                .getDrawable(8), null, null, null);
        mEtContent.setCompoundDrawablePadding((int) typedArray.getDimension(
                13, DRAWABLE_PADDING)); // drawable padding in text box
        // This only switches masking on. A false or absent flag leaves the field's transformation
        // as inflated.
        if (typedArray.getBoolean(11, false)) {
            mEtContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        float textSize = typedArray.getFloat(2,
                -1);
        if (textSize > 0) {
            mEtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        // Null when the attribute is absent, which turns off filtering in the watcher below.
        digits = typedArray.getString(12);

        mEtContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Filtering example: with digits "0123456789", typing "12a" builds a buffer of
                // "12". Because the buffer is shorter, the field is reset to "12" and the cursor
                // is placed at position 2.
                if (digits != null) {
                    StringBuffer buffer = new StringBuffer();
                    for (int i = 0; i < str.length(); i++) {
                        if (digits.indexOf(str.charAt(i)) >= 0)
                            buffer.append(str.charAt(i));
                    }
                    if (buffer.length() < str.length()){
                        // This setText re-enters afterTextChanged. The second pass finds every
                        // character allowed, so it does not call setText again.
                        mEtContent.setText(buffer.toString());
                        mEtContent.setSelection(buffer.length());
                    }
                    // Uses the filtered length, which matches what the field holds after any
                    // reset.
                    onEditTextLengthChange(buffer.length());
                } else {
                    onEditTextLengthChange(str.length());
                }
            }
        });
    }

    /**
     * Takes effect at the next edit, so text already in the field is not filtered again until it
     * changes. Passing null turns filtering off.
     */
    public void resetDigits(String digits){
        this.digits = digits;
    }

    /**
     * 本地图片设置
     *
     * @param drawable
     * @param padding
     */
    private void setImageResource(Drawable drawable, float padding) {
        mTvLabel.setCompoundDrawablesWithIntrinsicBounds(drawable, // 左边
                null, // 上面
                null, // 右边
                null); // 下面
        mTvLabel.setCompoundDrawablePadding((int) padding);
    }

    /**
     * 当Edittext里面的文本长度改变的时候回调
     *
     * @param newText
     */
    private void onEditTextLengthChange(int newText) {
        // Despite its name, the parameter is a length. The icon shows for any positive length and
        // is gone at 0.
        mIvIcon.setVisibility((newText > 0) ? View.VISIBLE : View.GONE);
    }

    /**
     * 获取输入框
     *
     * @return
     */
    public EditText getEditText() {
        return mEtContent;
    }

    public void setText(String text) {
        if (mEtContent != null) {
            mEtContent.setText(text);
        } else {
            Log.w(TAG, "mEtContent is null");
        }
    }

    /**
     * 获取输入框里面的内容
     *
     * @return
     */
    public String getContentText() {
        // Returns the raw text, unlike getEditTextInput, which trims it.
        return mEtContent.getText().toString();
    }

    /**
     * 给mEditText标识唯一
     */
    public void setEditTextTag(int tag) {
        if (mEtContent == null) {
            Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // The tag is stored as an Integer on the inner field, not on this layout.
        mEtContent.setTag(tag);
    }

    /**
     * 获取用户输入的内容
     *
     * @return
     */
    public String getEditTextInput() {
        if (mEtContent == null) {
            Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
            return "";
        }
        // The result is trimmed, so input made only of spaces comes back as an empty string.
        return mEtContent.getText().toString().trim();
    }

    /**
     * 给EditText控件设置焦点监听
     *
     * @param onFocusChangeListener
     */
    public void setEditTextFocusChangedListener(View.OnFocusChangeListener onFocusChangeListener) {
        if (mEtContent == null) {
            Toast.makeText(getContext(), "mEditText is null", Toast.LENGTH_SHORT).show();
            return;
        }
        mEtContent.setOnFocusChangeListener(onFocusChangeListener);
    }

    /**
     * 以Toast显示错误信息
     *
     * @param txt
     *            要显示的内容
     * @param enableClick
     *            是否让输入框获取焦点
     */
    public void setError(CharSequence txt, boolean enableClick) {
        // txt must be non-null because toString is called on it. The toast is shown whether or not
        // focus is requested.
        ToastHelper.toast(txt.toString());
        if (enableClick) {
            mEtContent.requestFocus();
        }
    }

}
