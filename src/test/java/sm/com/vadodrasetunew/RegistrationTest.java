/*
 * Drives the Registration profile screen, opened through MainActivity's profile button, with
 * preferences written beforehand in place of a sign-in. The tests cover prefilling from saved
 * data, loading a saved picture, the field checks in their order, the birth date picker, choosing
 * a photo from the gallery or the camera with its base64 copy kept in preferences, updates sent to
 * the local portal and how they fail, and leaving the screen. Every test starts with the portal
 * running and MainActivity.Handle_Ad_Shower cleared.
 */
package sm.com.vadodrasetunew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The profile screen, opened from MainActivity, against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void portal() throws Exception {
        Host.portal();
        // The flag is static and outlives activities, so a value left by an earlier test would let
        // backImageAndBackKeyLeaveTheProfile pass without leaving the screen.
        MainActivity.Handle_Ad_Shower = false;
    }

    /** Writes the preferences as the sign-in, which is not part of this code, would. */
    private void signIn(String userId, String image) {
        // Three files are written: UserInfo holds the fields the form is prefilled from, User_Info
        // the saved picture value, and UserData the device id that the update sends as DeviceID.
        // commit() writes each one before the screen opens.
        app.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("UserID", userId)
                .putString("Name", "Asha Patel").putString("Mobile", "9876543210").putString("BirthDate", "5-6-1990")
                .putString("Address", "Race Course Road").putString("Photo", "user1.png").commit();
        // The string "null", not a Java null, is the value these tests use for having no saved
        // picture.
        app.getSharedPreferences("User_Info", Context.MODE_PRIVATE).edit().putString("Image", image).commit();
        app.getSharedPreferences("UserData", Context.MODE_PRIVATE).edit().putString("RegId", "device-7").commit();
    }

    private static Registration open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnProfile).performClick();
        // Registration is built from the intent the button started, so it opens exactly as
        // MainActivity asked.
        return Robolectric.buildActivity(Registration.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the picture, chooses an item of the chooser and hands back what that app returns. */
    private static void choosePhoto(Registration profile, int item, int resultCode, Intent result) {
        profile.findViewById(R.id.uploadpic1).performClick();
        // Item 0 is the gallery and item 1 the camera, as the tests use them: item 0 hands back a
        // content URI and item 1 a thumbnail in the "data" extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        // Delivers the result for the intent the screen started, so onActivityResult gets the
        // request code that the screen chose.
        shadowOf(profile).receiveResult(started.intent, resultCode, result);
    }

    private static String savedPhoto() {
        // Returns null while the screen has not saved any photo.
        return RuntimeEnvironment.getApplication().getSharedPreferences("imge_demo_way_3", Context.MODE_PRIVATE).getString("str", null);
    }

    private static Bitmap decode(String base64) {
        // The basic decoder throws on any character outside the base64 alphabet, line breaks
        // included, so the saved string must be plain single-line base64.
        byte[] bytes = Base64.getDecoder().decode(base64);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void savedUserPrefillsTheFormAndNoUserLeavesItBlank() {
        // User "1" with Image "null" prefills every field and keeps the default picture.
        signIn("1", "null");
        Registration profile = open();
        assertEquals("Asha Patel", text(profile, R.id.edtfirstname));
        assertEquals("5-6-1990", text(profile, R.id.edtbirthdate));
        assertEquals("9876543210", text(profile, R.id.edtmobno));
        assertEquals("Race Course Road", text(profile, R.id.edtaddress));
        ImageView picture = (ImageView) profile.findViewById(R.id.uploadpic1);
        // With Image "null" the picture stays the add_audio resource and no load is started.
        assertEquals(R.drawable.add_audio, shadowOf(picture.getDrawable()).getCreatedFromResId());

        // An empty UserID counts as no user, so the form stays blank.
        signIn("", "null");
        profile = open();
        assertEquals("", text(profile, R.id.edtfirstname));
        assertEquals("", text(profile, R.id.edtmobno));
    }

    @Test
    public void savedPictureIsLoadedFromTheServer() throws Exception {
        // A value other than "null" in Image makes the screen load the Photo the preferences name,
        // user1.png, from the portal.
        signIn("1", "c2F2ZWQ=");
        ImageView picture = (ImageView) open().findViewById(R.id.uploadpic1);
        Host.runUntil(() -> picture.getDrawable() instanceof TransitionDrawable);
        // Layer 1 of the TransitionDrawable is the loaded image; layer 0 is the picture shown
        // before it.
        Drawable loaded = ((TransitionDrawable) picture.getDrawable()).getDrawable(1);
        Bitmap shown = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // A drawable draws into its bounds, which are empty until they are set.
        loaded.setBounds(0, 0, 10, 10);
        loaded.draw(new Canvas(shown));
        // The mask drops the low four bits of each colour channel, so colour values rounded
        // through RGB 565 still compare equal.
        assertEquals(0xff40a040, shown.getPixel(5, 5) & 0xfff0f0f0); // user1.png, green, through RGB 565
    }

    @Test
    public void eachCheckShowsItsOwnMessageAndStopsTheUpdate() {
        signIn("", "null");
        Registration profile = open();
        // With no network, a form that passed every check would show the network toast. None may
        // appear, so each click must stop at a field check.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShadowToast.reset();
        // Each step fills one more field than the last, so the checks are met in order: name,
        // birth date, a 10-digit mobile number ("98765" has only five), then address.
        String[][] steps = {{"", "", "", ""}, {"Asha", "", "", ""}, {"Asha", "5-6-1990", "98765", ""},
                {"Asha", "5-6-1990", "9876543210", ""}};
        String[] messages = {"Please Enter Username", "Please Select Your Birthdate",
                "Please Enter Mobile Number With 10 Digit Number", "Please Enter Address"};
        for (int i = 0; i < steps.length; i++) {
            ((EditText) profile.findViewById(R.id.edtfirstname)).setText(steps[i][0]);
            ((Button) profile.findViewById(R.id.edtbirthdate)).setText(steps[i][1]);
            ((EditText) profile.findViewById(R.id.edtmobno)).setText(steps[i][2]);
            ((EditText) profile.findViewById(R.id.edtaddress)).setText(steps[i][3]);
            profile.findViewById(R.id.btnreg1).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("Required *", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
            assertEquals(messages[i], ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // Closes this step's alert before the next click opens its own.
            dialog.dismiss();
        }
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void birthDatePickerAllowsNoFutureDateAndWritesDayMonthYear() {
        Registration profile = open();
        profile.findViewById(R.id.edtbirthdate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The maximum date lies before the current time, so today and any later day cannot be
        // chosen.
        assertTrue(picker.getDatePicker().getMaxDate() < System.currentTimeMillis());
        // DatePicker months count from zero, so 5 is June and the field must read "5-6-1990": day,
        // month plus one, year.
        picker.updateDate(1990, 5, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click left queued on the main looper before the field is read.
        ShadowLooper.idleMainLooper();
        assertEquals("5-6-1990", text(profile, R.id.edtbirthdate));
    }

    @Test
    public void galleryPickIsScaledAndCameraThumbnailIsTakenAndBothAreSaved() {
        Registration profile = open();
        // A 300 by 200 picture; the gallery path must turn it into 150 by 150, both in the saved
        // copy and in the image view.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Lets the content resolver open the picked URI, which then returns these PNG bytes.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        choosePhoto(profile, 0, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(150, decode(savedPhoto()).getWidth());
        assertEquals(150, decode(savedPhoto()).getHeight());
        assertEquals(150, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.uploadpic1)).getDrawable()).getBitmap().getWidth());

        // The camera thumbnail is saved at its own 40 by 30 size, without scaling, and it replaces
        // the gallery picture saved before.
        choosePhoto(profile, 1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertEquals(40, decode(savedPhoto()).getWidth());
        assertEquals(30, decode(savedPhoto()).getHeight());
    }

    @Test
    public void cancelledCaptureSaysSoAndKeepsThePhoto() {
        Registration profile = open();
        // Null data comes back from a cancelled capture, which must show a toast and leave no
        // photo saved.
        choosePhoto(profile, 1, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled image capture", ShadowToast.getTextOfLatestToast());
        assertNull(savedPhoto());
    }

    @Test
    public void updateChangesTheStoredUserAndReturnsToMain() throws Exception {
        // User 1 is one the portal knows, so the update can succeed.
        signIn("1", "null");
        Registration profile = open();
        // An 8 by 8 camera photo, so the update has a picture to upload.
        choosePhoto(profile, 1, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        ((EditText) profile.findViewById(R.id.edtaddress)).setText("Alkapuri");
        profile.findViewById(R.id.btnreg1).performClick();
        // The update runs in the background; once the success toast is shown, the portal has
        // stored what it received.
        Host.runUntil(() -> "Successfully Updated Your Profile".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> user = Host.portal().user("1");
        assertEquals("Alkapuri", user.get("Address"));
        assertEquals("device-7", user.get("DeviceID"));
        // The user's Photo value is the key of the uploaded file in the portal's files map, and
        // its bytes must decode to the 8-pixel-wide photo.
        byte[] uploaded = Host.portal().files.get(user.get("Photo"));
        assertEquals(8, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getWidth());
        // After success, User_Info's Image holds the same base64 string as the saved photo.
        assertEquals(savedPhoto(), app.getSharedPreferences("User_Info", Context.MODE_PRIVATE).getString("Image", null));
        assertEquals(MainActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(profile.isFinishing());
    }

    @Test
    public void updateWithoutAnyPhotoIsSentAndKeepsNoPhoto() throws Exception {
        signIn("1", "null");
        Registration profile = open();
        ((EditText) profile.findViewById(R.id.edtaddress)).setText("Sayajigunj");
        profile.findViewById(R.id.btnreg1).performClick();
        Host.runUntil(() -> "Successfully Updated Your Profile".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sayajigunj", Host.portal().user("1").get("Address"));
        // Without a chosen photo the stored Image stays the string "null".
        assertEquals("null", app.getSharedPreferences("User_Info", Context.MODE_PRIVATE).getString("Image", null));
    }

    @Test
    public void updateOfAnUnknownUserOrWithoutNetworkFails() throws Exception {
        // The test expects the portal to reject user 99 even though a saved picture is set.
        signIn("99", "c2F2ZWQ=");
        open().findViewById(R.id.btnreg1).performClick();
        Host.runUntil(() -> "Unable update profile".equals(ShadowToast.getTextOfLatestToast()));

        // The network check comes before any request, so the toast is read straight after the
        // click without waiting.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        open().findViewById(R.id.btnreg1).performClick();
        assertEquals("Network unavailable.Please try again later.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backImageAndBackKeyLeaveTheProfile() {
        Registration profile = open();
        // Both ways out must set Handle_Ad_Shower and finish the screen.
        profile.findViewById(R.id.btnback).performClick();
        assertTrue(MainActivity.Handle_Ad_Shower);
        assertTrue(profile.isFinishing());

        // Cleared again, so the back key has to set the flag on its own.
        MainActivity.Handle_Ad_Shower = false;
        profile = open();
        profile.onBackPressed();
        assertTrue(MainActivity.Handle_Ad_Shower);
        assertTrue(profile.isFinishing());
    }
}
