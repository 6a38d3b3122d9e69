/*
 * Shows a full-screen menu of rate, more-apps, invite, contact and follow-us rows plus a row of
 * social icons, and hands a result back to the activity that started it. onCreate sizes the icons
 * from the rating label's text size, binds the rows and icons to onClick, and hides rows whose
 * flags are off in the ParametrosSociales extra. onClick either returns to the caller (back, rate)
 * or starts an outside activity (store page, share chooser, email chooser, profile pages). A
 * main-thread Handler posts a runnable that re-enters sticky immersive mode after creation, on
 * regained focus and on volume keys.
 */
package brirora.lib.social;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PantallaSocial extends AppCompatActivity implements View.OnClickListener {
    final int codeOne = 1216;

    final int codeTwo = 1111;
    final int codeThree = 1112;
    final int codeFour = 1113;
    Boolean falseFlag = false;
    Boolean falseFlagTwo = false;
    /**
     * Taken from the "clave" intent extra; the rate row returns true under this key, so the caller
     * can tell it apart from a plain back.
     */
    String resultKey;
    // options received from the caller
    ParametrosSociales params;
    LinearLayout
            rateLayout,
            moreAppsLayout,
            inviteLayout,
            contactLayout,
            followUsLayout,
            socialIconsLayout;
    ImageView
            facebookIcon,
            youtubeIcon,
            xIcon,
            instagramIcon,
            tiktokIcon;
    Button backButton;
    /**
     * Created when the activity is constructed on the main thread, so posted runnables run on the
     * main looper after the current message finishes.
     */
    private Handler handler = new Handler();
    /**
     * Uses IMMERSIVE_STICKY, unlike applyImmersiveMode, so bars shown by an edge swipe hide again
     * by themselves.
     */
    private Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    };

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity. The caller therefore
        // gets RESULT_OK with an empty intent and no resultKey extra, which distinguishes a plain
        // exit from the rate row.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        super.onBackPressed();
        // Passing 0, 0 turns off the exit animation for the finish that super started.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by reference against the fields set in onCreate; a view matching no
        // branch does nothing.
        if (v == backButton) {
            onBackPressed();
            overridePendingTransition(0, 0);
        } else if (v == rateLayout) {
            Intent intent = new Intent();
            // Unlike back, this result carries resultKey = true, which the starter reads to learn
            // that the rating row was chosen.
            intent.putExtra(resultKey, true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            overridePendingTransition(0, 0);
        } else if (v == moreAppsLayout) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=DEVELOPER_ID"));
            // resolveActivity returns null when no installed app handles the view intent, so the
            // toast is shown instead of starting an activity that cannot be found.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
// Handle the case where there is no app available to open the URI.
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        } else if (v == inviteLayout) {
            PackageManager pm = getPackageManager();
            String packageName = this.getPackageName();
            String appName;
            try {
                // The app label comes from the package's own ApplicationInfo; if the package is
                // not found, the label stays null.
                ApplicationInfo ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                appName = (String) pm.getApplicationLabel(ai);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                appName = null;
            }

            Intent sentIntent = new Intent(Intent.ACTION_SEND);
            sentIntent.setType("text/plain");
            // The share text is the localized download string, then the app label, then the store
            // details link built from the package name.
            String shareText = getResources().getString(R.string.lib_social_download) + " " + appName + " https://play.google.com/store/apps/details?id=" + packageName;
            sentIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sentIntent, "Share with"));
        } else if (v == contactLayout) {
            PackageManager pm = getPackageManager();
            try {
                String packageName = this.getPackageName();
                String versionName = pm.getPackageInfo(packageName, 0).versionName;
                // The subject is the package name and versionName, each URL-encoded separately,
                // and the body is left empty.
                Uri uri = Uri.parse("mailto:" + "info@examplestudio.example" + "?subject=" + URLEncoder.encode(packageName, "UTF-8") + " " + URLEncoder.encode(versionName, "UTF-8") + "&body=");
                Intent iEmail = new Intent(Intent.ACTION_SENDTO);
                iEmail.setData(uri);
                startActivity(Intent.createChooser(iEmail, "Send email"));
            } catch (PackageManager.NameNotFoundException e) {
                // On either exception only a stack trace is printed and no email chooser opens.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (v == instagramIcon) {
            // Each social icon opens its profile page with ACTION_VIEW, and the system picks a
            // browser or an installed app.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.instagram.com/examplestudio/"));
            startActivity(intent);
        } else if (v == tiktokIcon) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.tiktok.com/@examplestudio"));
            startActivity(intent);
        } else if (v == youtubeIcon) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID"));
            startActivity(intent);
        } else if (v == xIcon) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://twitter.com/examplestudio"));
            startActivity(intent);
        } else if (v == facebookIcon) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.facebook.com/examplestudio"));
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate; the window already exists at this point, so the flags are
        // set before the layout is inflated.
        applyImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_social);
        // icon size derived from the rating label's text size
        TextView rateLabel = findViewById(R.id.rateApp);
        // Icons are 1.5 times the label's text size in pixels, so they scale with the label; a 32
        // px label gives 48 px icons.
        int iconSize = (int) (rateLabel.getTextSize() * 1.5f);

        // image layout parameters
        FrameLayout.LayoutParams menuIconParams = (FrameLayout.LayoutParams) findViewById(R.id.imagenEstrella).getLayoutParams();
        // One LayoutParams object, taken from imagenEstrella, is set on all four menu icons. The
        // cast needs that image's parent to be a FrameLayout, and any later change to the object
        // reaches all four icons.
        menuIconParams.width = menuIconParams.height = iconSize;
        int iconId = R.id.imagenEstrella;
        findViewById(iconId).setLayoutParams(menuIconParams);
        iconId = R.id.imagenBts;
        findViewById(iconId).setLayoutParams(menuIconParams);
        iconId = R.id.imagenCompartir;
        findViewById(iconId).setLayoutParams(menuIconParams);
        iconId = R.id.imagenMail;
        findViewById(iconId).setLayoutParams(menuIconParams);

        // same layout parameters but for social networks item
        iconId = R.id.imagenFB;
        // The five social icons likewise share one LayoutParams object, taken from imagenFB.
        FrameLayout.LayoutParams socialIconParams = (FrameLayout.LayoutParams) findViewById(iconId).getLayoutParams();
        // Social icons are three quarters of the menu icon size, with a right margin of one full
        // icon size; 48 px menu icons give 36 px social icons spaced 48 px apart.
        socialIconParams.width = socialIconParams.height = (int) (0.75f * iconSize);
        socialIconParams.setMargins(0, 0, iconSize, 0);
        findViewById(iconId).setLayoutParams(socialIconParams);
        iconId = R.id.imagenYT;
        findViewById(iconId).setLayoutParams(socialIconParams);
        iconId = R.id.imagenX;
        findViewById(iconId).setLayoutParams(socialIconParams);
        iconId = R.id.imagenInstagram;
        findViewById(iconId).setLayoutParams(socialIconParams);
        iconId = R.id.imagenTiktok;
        findViewById(iconId).setLayoutParams(socialIconParams);

        rateLayout = findViewById(R.id.linearRate);
        rateLayout.setOnClickListener(this);
        moreAppsLayout = findViewById(R.id.linearMoreBriroraApps);
        moreAppsLayout.setOnClickListener(this);
        inviteLayout = findViewById(R.id.linearInvite);
        inviteLayout.setOnClickListener(this);
        contactLayout = findViewById(R.id.linearContactus);
        contactLayout.setOnClickListener(this);
        followUsLayout = findViewById(R.id.linearFollowUs);
        followUsLayout.setOnClickListener(this);
        socialIconsLayout = findViewById(R.id.linearIconosSociales);

        instagramIcon = findViewById(R.id.imagenInstagram);
        instagramIcon.setOnClickListener(this);
        tiktokIcon = findViewById(R.id.imagenTiktok);
        tiktokIcon.setOnClickListener(this);
        youtubeIcon = findViewById(R.id.imagenYT);
        youtubeIcon.setOnClickListener(this);
        xIcon = findViewById(R.id.imagenX);
        xIcon.setOnClickListener(this);
        facebookIcon = findViewById(R.id.imagenFB);
        facebookIcon.setOnClickListener(this);

        Intent intent = getIntent();
        // Both extra names must match the ones Social puts into the intent.
        resultKey = intent.getStringExtra("clave");
        params = (ParametrosSociales) intent.getSerializableExtra("parametros");
        // With no params extra, every row keeps the visibility set in the layout.
        if (params != null) {
            if (!params.isMostrarValorar()) {
                rateLayout.setVisibility(View.GONE);
            }
            if (!params.isMostrarMasApps()) {
                moreAppsLayout.setVisibility(View.GONE);
            }
            if (!params.isMostrarTellAFriend()) {
                inviteLayout.setVisibility(View.GONE);
            }
            if (!params.isMostrarContactMail()) {
                contactLayout.setVisibility(View.GONE);
            }
            if (!params.isMostrarFollowUs()) {
                // Turning follow-us off hides both its label row and the icon row.
                followUsLayout.setVisibility(View.GONE);
                socialIconsLayout.setVisibility(View.GONE);
            }
        }
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        // Posted rather than run directly, so the sticky flags are applied after onCreate returns.
        scheduleImmersiveHide();
    }

    // Handle KEY_DOWN event to hide UI on volume keys press
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The key event still goes to super, so the volume changes as usual.
            handler.postDelayed(hideUiRunnable, 0);
        }
        return super.onKeyDown(keyCode, event);
    }

    // Ensure UI is hidden when window focus returns (e.g., after dialog closes)
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only regained focus reapplies the flags; losing focus leaves them as they are.
        if (hasFocus) {
            scheduleImmersiveHide();
        }
    }

    /**
     * Non-sticky IMMERSIVE: an edge swipe brings the bars back and clears these flags until
     * hideUiRunnable sets the sticky variant.
     */
    void applyImmersiveMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    void scheduleImmersiveHide() {
        // A delay of 0 still queues the runnable behind the message being handled instead of
        // running it now.
        handler.postDelayed(hideUiRunnable, 0);
    }
}
