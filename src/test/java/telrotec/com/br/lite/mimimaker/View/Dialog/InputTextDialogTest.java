/*
 * Checks under Robolectric that InputTextDialog selects all of "TAP TO EDIT" once its field takes
 * focus but leaves any other text unselected with the caret at the end. It also checks that the
 * listener gets the text first and then again after every change. Last, it checks that a dialog
 * built from a theme id and no listener still accepts text.
 */
package telrotec.com.br.lite.mimimaker.View.Dialog;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telrotec.com.br.lite.mimimaker.R;

@RunWith(RobolectricTestRunner.class)
public class InputTextDialogTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * The edits list's add method is the listener. The requestFocus call matters because the
     * selection checked by the tests is set when the field gains focus.
     */
    private EditText open(String text, List<String> edits) {
        InputTextDialog dialog = new InputTextDialog(activity, text, edits::add);
        dialog.show();
        EditText field = (EditText) dialog.findViewById(R.id.edtText);
        field.requestFocus();
        return field;
    }

    @Test
    public void placeholderIsSelectedOnFocusAndEachEditReachesTheListener() {
        List<String> edits = new ArrayList<>();
        EditText field = open("TAP TO EDIT", edits);
        assertEquals(0, field.getSelectionStart());
        // "TAP TO EDIT" has 11 characters, so a selection from 0 to 11 covers the whole text.
        assertEquals(11, field.getSelectionEnd());
        field.setText("A");
        field.append("B");
        // The first entry shows that the starting text is reported before any typing. After that,
        // each change reports the whole field: setText gives "A", then append gives "AB".
        assertEquals(Arrays.asList("TAP TO EDIT", "A", "AB"), edits);

        EditText other = open("HELLO", new ArrayList<String>());
        // "HELLO" is 5 characters long, so start and end both at 5 mean the caret is at the end
        // and nothing is selected.
        assertEquals(5, other.getSelectionStart());
        assertEquals(5, other.getSelectionEnd());

        // built without a listener, it takes typing all the same
        InputTextDialog themed = new InputTextDialog(activity, 0);
        ((EditText) themed.findViewById(R.id.edtText)).setText("X");
    }
}
