/*
 * Signs in a new account, renames it from the Me tab through the input dialog, and checks the new
 * name on the screen and on the cloud's user record. It then types a blank name and expects the
 * refusal toast, with the screen and the record still holding the first name. typeInDialog writes
 * straight into the open dialog's field, so it has to run after the click that opens the dialog.
 */
package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;

/** The nickname is changed on the Me tab and stored on the cloud; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class NicknameTest {

    @Test
    public void renamingShowsAndStoresTheNicknameAndAnEmptyNameIsRefused() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        Cloud.start().state().addUser("frank@example.com", "secret1");
        SignedIn.signIn(app, "frank@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);

        app.clickText("Me");
        // While no nickname is set, the name row shows the account's e-mail, so clicking that text
        // opens the rename dialog.
        app.clickText("frank@example.com");
        typeInDialog("Frank");
        app.clickInDialog(R.id.tv_ui_confirm);
        app.waitFor(() -> "Saved".equals(AppDriver.toast()), 10000);
        assertTrue(app.texts().contains("Frank"));
        assertEquals("Frank", Cloud.start().state().user("frank@example.com").getString("nickName"));

        // an empty name: refused before anything is sent
        Thread.sleep(1100);
        // After the rename the row shows the new name, so the second edit finds it by that text.
        app.clickText("Frank");
        typeInDialog("  ");
        app.clickInDialog(R.id.tv_ui_confirm);
        // The refusal is checked at once, without a wait, and the two checks after it show that
        // neither the screen nor the cloud changed.
        assertEquals("The name cannot be empty", AppDriver.toast());
        assertTrue(app.texts().contains("Frank"));
        assertEquals("Frank", Cloud.start().state().user("frank@example.com").getString("nickName"));
    }

    private static void typeInDialog(String text) {
        EditText field = AppDriver.dialog().findViewById(R.id.et_input_message);
        field.setText(text);
    }
}
