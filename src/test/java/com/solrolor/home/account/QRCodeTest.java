/*
 * Signs in a new account, opens its QR code from the Me tab and reads the code back out of the
 * image view's bitmap with the ZXing reader, expecting exactly the account name. The screen checks
 * come first and pass app.describe() as their message, so a failure there reports what is on
 * screen.
 */
package com.solrolor.home.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.solrolor.home.AppDriver;
import com.solrolor.home.Cloud;
import com.solrolor.home.R;
import com.solrolor.home.SignedIn;
import com.solrolor.home.ui.activity.MainActivity;
import com.solrolor.home.ui.activity.me.QRCodeActivity;

/** My account's QR code, the one an admin scans to invite me into a home. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

    @Test
    public void theQRCodeOnMyCodeScreenHoldsMyAccount() throws Exception {
        AppDriver app = SignedIn.atSignIn();
        Cloud.start().state().addUser("carol@example.com", "secret1");
        SignedIn.signIn(app, "carol@example.com", "secret1");
        app.waitFor(() -> app.current() instanceof MainActivity, 10000);
        app.waitFor(() -> app.texts().contains("My Home"), 20000);

        app.clickText("Me");
        app.click(R.id.ivQR);
        assertTrue(app.describe(), app.current() instanceof QRCodeActivity);
        assertTrue(app.describe(), app.texts().containsAll(java.util.List.of("My QR code", "carol@example.com")));

        ImageView image = app.view(R.id.ivQRCode);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // One int per pixel, so a 400 × 400 bitmap gives 160000 ARGB values.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // A stride equal to the width packs the rows back to back, the layout RGBLuminanceSource
        // reads.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white for the reader; if no code is
        // found, decode throws and the test fails.
        String decoded = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        assertEquals("carol@example.com", decoded);
    }
}
