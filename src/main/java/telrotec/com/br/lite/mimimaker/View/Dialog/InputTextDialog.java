/*
 * A borderless, title-less dialog with a single text field and an OK button. Each edit to the
 * field sends the field's whole current text to an OnTextChangedListener, and OK only dismisses
 * the dialog. Every constructor calls initDialog, which sets up the window, inflates the layout,
 * binds the views and then attaches listeners. Only the three-argument constructor supplies a
 * listener and an initial text.
 */
package telrotec.com.br.lite.mimimaker.View.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import telrotec.com.br.lite.mimimaker.R;

public class InputTextDialog extends Dialog{
    private EditText edtText;
    private Button btnOk;
    private OnTextChangedListener onTextChangedListener;

    /**
     * text must not be null, because it is used for length() and equals() below. setText runs
     * after initDialog has attached the watcher, so the listener is called once with this initial
     * text as soon as the dialog is built.
     */
    public InputTextDialog(@NonNull Context context, String text, OnTextChangedListener onTextChangedListener) {
        super(context);
        this.onTextChangedListener = onTextChangedListener;
        initDialog();
        edtText.setText(text);
        // Puts the caret after the last character; for "HELLO" that is position 5.
        Selection.setSelection(edtText.getText(), text.length());
        // Only the placeholder text is selected on focus, so typing replaces it. Any other text
        // keeps the caret at the end so the user can append.
        edtText.setSelectAllOnFocus(text.equals("TAP TO EDIT"));
    }

    /**
     * This constructor and the next leave onTextChangedListener null, so edits made in their
     * dialogs reach no one.
     */
    public InputTextDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        initDialog();
    }

    protected InputTextDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initDialog();
    }

    private void initDialog(){
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show without
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.dialog_input_text);
        // Opens the soft keyboard as soon as the dialog appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        bindView();
        setListeners();
    }

    private void bindView(){
        btnOk = (Button) findViewById(R.id.btnOk);
        edtText = (EditText)findViewById(R.id.edtText);
    }

    private void setListeners(){
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        edtText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The null check is needed because two constructors never set a listener.
                if (onTextChangedListener != null) {
                    onTextChangedListener.onTextChanged(edtText.getText().toString());
                }
            }
        });
    }

    /**
     * Called after each change with the complete text, not with the changed range.
     */
    public interface OnTextChangedListener{
        void onTextChanged(String changedText);
    }
}
