/*
 * Edits one field's value as text and hands the result to the fragment that opened this screen.
 * newInstance records the host as the target fragment and stores the field as an argument.
 * onViewCreated fits the input to the field and prefills it. The done button sends the field and
 * the entered text to the host's onEditComplete, then closes the screen.
 */
package com.quaranex.irr.android.screen.publish;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.quaranex.irr.android.R;
import com.quaranex.irr.android.api.models.fields.Field;
import com.quaranex.irr.android.screen.generic.Fragment;
import com.quaranex.irr.android.view.ProgressButton;

import eu.branebex.labs.android.robotools.injector.Handle;
import eu.branebex.labs.android.robotools.injector.InjectContent;
import eu.branebex.labs.android.robotools.injector.InjectView;
import eu.branebex.labs.android.robotools.injector.Listener;
import eu.branebex.labs.android.robotools.os.Keyboard;

@InjectContent(R.layout.fragment_text_editor)
public class TextEditFragment extends Fragment {

    private static final String EXTRA_FIELD = "extra_field";

    private Field mField;

    @InjectView(R.id.input)
    private EditText mEditText;

    @Handle(Handle.Type.CLICK)
    @InjectView(R.id.done)
    private ProgressButton mDone;

    @InjectView(R.id.advert_edit_helper)
    private View mHelper;

    @InjectView(R.id.divider)
    private View mDivider;

    @Listener
    private View.OnClickListener mDoneHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.done) {
                ((FieldEditorListener) getTargetFragment()).onEditComplete(mField, mEditText.getText().toString());
                finish();
            }
        }
    };

    /**
     * The bound on T makes the host both a Fragment and a FieldEditorListener, which the done
     * handler depends on when it casts getTargetFragment().
     */
    public static <T extends Fragment & FieldEditorListener> TextEditFragment newInstance(T host, Field data) {
        TextEditFragment result = new TextEditFragment();
        result.setTargetFragment(host, 0);
        final Bundle args = new Bundle();
        args.putParcelable(EXTRA_FIELD, data);
        result.setArguments(args);
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mField = getArguments().getParcelable(EXTRA_FIELD);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(mField.title);
        // Integer fields get a numeric keyboard, while a string field named "password" is masked
        // instead.
        if (mField.type == Field.Type.integer) {
            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        if (mField.type == Field.Type.string && "password".equals(mField.name)) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // The helper text and its divider are shown only for the field named "text".
        if (!mField.name.equals("text")) {
            mDivider.setVisibility(View.GONE);
            mHelper.setVisibility(View.GONE);
        }

        mEditText.setText(mField.value);
        // Places the cursor after the prefilled value.
        mEditText.setSelection(mEditText.getText().length());

        Keyboard.showKeyboard(mEditText, 100);

    }

    /**
     * Resets every descendant of field depth first, each child before its own children; field
     * itself is left unchanged, and a null childs list ends the recursion.
     */
    static void resetChild(Field field) {
        if(field.childs != null) {
            for (Field child : field.childs) {
                child.reset();
                resetChild(child);
            }
        }
    }

    @Override
    protected void onHomePressed() {
        finish();
    }
}
