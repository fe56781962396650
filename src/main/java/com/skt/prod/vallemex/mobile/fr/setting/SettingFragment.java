/*
 * Builds the settings screen from a preference XML and drives it. Each category initializer looks
 * up a preference by key, fills its orange-highlighted summary and wires a click handler that
 * opens another activity, a dialog or an authentication flow. Summaries that need server or disk
 * data are handed to background tasks started from the initializers. Click handlers set static
 * refresh flags just before leaving the screen, and onResume rebuilds only the flagged sections,
 * then clears every flag. A tap sequence on two preferences, tracked in a static string, opens
 * hidden debug actions.
 */
package com.skt.prod.vallemex.mobile.fr.setting;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.jenzz.materialpreference.CheckBoxPreference;
import com.orhanobut.logger.Logger;
import com.skt.prod.vallemex.mobile.R;
import com.skt.prod.vallemex.mobile.SettingAccountActivity;
import com.skt.prod.vallemex.mobile.SettingGuideActivity;
import com.skt.prod.vallemex.mobile.SettingLicenseActivity;
import com.skt.prod.vallemex.mobile.SettingPasscodeActivity;
import com.skt.prod.vallemex.mobile.SettingSmartboxActivity;
import com.skt.prod.vallemex.mobile.SktActivityManager;
import com.skt.prod.vallemex.mobile.SktMobileApplication;
import com.skt.prod.vallemex.mobile.actor.ClearFolderActor;
import com.skt.prod.vallemex.mobile.actor.ClearMemoryCacheActor;
import com.skt.prod.vallemex.mobile.auth.AuthManager;
import com.skt.prod.vallemex.mobile.dialog.WebLoginFragment;
import com.skt.prod.vallemex.mobile.task.GetConnectedBboxesTask;
import com.skt.prod.vallemex.mobile.task.GetFavoriteSmartBoxTask;
import com.skt.prod.vallemex.mobile.task.GetTVPasscodeTask;
import com.skt.prod.vallemex.mobile.task.SetAvailableServiceCountTask;
import com.skt.prod.vallemex.mobile.util.Constants;
import com.skt.prod.vallemex.mobile.util.ConvertUtil;
import com.skt.prod.vallemex.mobile.util.FileUtil;
import com.skt.prod.vallemex.mobile.util.PrefsUtil;
import com.vallemex.android.lib.wz.ToastFactory;

/**
 * Implements SettingUpdatable so that collaborators given this fragment can call update() to
 * refresh the cache summary.
 */
public class SettingFragment extends AbstractPreferenceFragment implements SettingUpdatable {
    /**
     * Shown when the installed package version can't be read. setVersionName overwrites it, and
     * createFeedbackIntent also reads it, which is why it is static and shared across instances.
     */
    static String VERSION_NAME = "1.0.0";
    /**
     * Each flag is set by a click handler just before another screen opens, then read and cleared
     * in onResume. Being static, the flags outlive this fragment instance within the process.
     */
    static boolean isCloudRefresh = false;
    static boolean isBoxRefresh = false;
    static boolean isPasscodeRefresh = false;
    /**
     * Last measured cache directory size, set by getCacheSizeSummary. The cache click handler
     * reads it to choose between the empty toast and the clear dialog. It keeps its prior value if
     * measuring fails.
     */
    long cacheSize = 0L;
    /**
     * Holds the web login dialog so onStop can dismiss it.
     */
    private DialogFragment df;

    /**
     * Rolling buffer of the last taps, at most five, for the debug menu. Cancelling the cache
     * dialog adds '1' and tapping the version row adds '2'. It is reset on each onCreate.
     */
    private static String optionValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initializeInfoCategoryView, which shows VERSION_NAME.
        setVersionName();

        // Inflated before the initializers, because they look preferences up by key and
        // dereference the result.
        addPreferencesFromResource(R.xml.setting_preference);

        initializeCloudAccountCategoryView();
        initializeSmartBoxCategoryView();
        initializePasscodeCategoryView();
        initializeCacheCategoryView();
        initializeGuideCategoryView();
        initializeInfoCategoryView();

        setOptionValue("");
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Started on every resume, whatever the flags say.
            new GetConnectedBboxesTask(getActivity(), SktMobileApplication.getInstance().getUserAccountNo()).execute("");

            if (isCloudRefresh)
                initializeCloudAccountCategoryView();

            if (isBoxRefresh)
                initializeSmartBoxCategoryView();

            if (isPasscodeRefresh)
                initializePasscodeCategoryView();

            // Rebuilt on every resume. It also finishes the activity stack when the user is no
            // longer logged in.
            initializeBBoxAccountCategoryView();
        } finally {
            // Cleared in finally so the flags reset even if a rebuild throws, which keeps a stale
            // refresh from repeating on the next resume.
            isCloudRefresh = false;
            isBoxRefresh = false;
            isPasscodeRefresh = false;
        }

        disableScrollBar();
    }

    @Override
    public void onStop() {
        super.onStop();

        if (df != null) {
            // Dismisses while allowing state loss, because onStop can run after the activity has
            // saved its state, and a plain dismiss would then throw.
            df.dismissAllowingStateLoss();
        }
    }

    @Override
    public void update() {
        // Called through SettingUpdatable. Re-measures the cache and rewrites its summary, for
        // example after the cache folder is cleared.
        initializeCacheCategoryView();
    }

    private void setVersionName() {
        try {
            Application ctx = getActivity().getApplication();
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            VERSION_NAME = pi.versionName;
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

    private void initializeCloudAccountCategoryView() {
        Preference clouds = findPreference("key_setting_account_cloud");
        // Shows the last known static count right away. SetAvailableServiceCountTask, started
        // below, is handed this same preference.
        clouds.setSummary(getStyledText("", SetAvailableServiceCountTask.count + "", "개의 클라우드 사용 중"));
        clouds.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                isCloudRefresh = true;

                // Account management requires a passcode, so without one only a toast is shown.
                // isCloudRefresh is already set, so the section still rebuilds on the next resume.
                if (TextUtils.isEmpty(SktMobileApplication.getInstance().getPasscode()))
                    ToastFactory.show(SettingFragment.this.ctx(), R.string.msg_have_to_use_passcode);
                else {
                    Intent i = new Intent(getActivity(), SettingAccountActivity.class);
                    startActivity(i);
                }

                return true;
            }
        });

        new SetAvailableServiceCountTask(clouds).execute("");
    }

    private void initializeSmartBoxCategoryView() {
        try {
            Preference smartbox = findPreference("key_setting_stb_manage");
            // Placeholder count of 0 shown until GetFavoriteSmartBoxTask, which is handed this
            // preference, runs.
            smartbox.setSummary(getStyledText("", "0", " 개의 B box 선택됨"));
            smartbox.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    isBoxRefresh = true;

                    Intent i = new Intent(getActivity(), SettingSmartboxActivity.class);
                    startActivity(i);

                    return true;
                }
            });
            // Any exception in this method, including from the session lookup chain, is logged,
            // and the section keeps whatever was set before the failure.
            new GetFavoriteSmartBoxTask(activity(), application().getCurrentUserSession().getSessionId(), smartbox).execute("");
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

    private void initializePasscodeCategoryView() {
        final CheckBoxPreference mobilePasscode = (CheckBoxPreference) findPreference("key_setting_mobile_passcode");
        mobilePasscode.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                CheckBoxPreference prefer = (CheckBoxPreference) preference;

                isPasscodeRefresh = true;

                try {
                    // Forces the checkbox to the opposite of the state it reads. It then opens
                    // SettingPasscodeActivity with type 0 when it read checked, and type 1
                    // otherwise. isPasscodeRefresh makes onResume rerun this initializer, which
                    // starts GetTVPasscodeTask again.
                    if (prefer.isChecked()) {
                        prefer.setChecked(false);

                        Intent i = new Intent(activity(), SettingPasscodeActivity.class);
                        i.putExtra("type", 0);
                        startActivity(i);
                    } else {
                        prefer.setChecked(true);

                        Intent i = new Intent(activity(), SettingPasscodeActivity.class);
                        i.putExtra("type", 1);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    Logger.e(e, "error");
                }

                return true;
            }
        });

        new GetTVPasscodeTask(mobilePasscode).execute("");

        Preference webAppPreference = findPreference("key_setting_web_passcode");
        webAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Stored in df so onStop can dismiss it if the screen stops while the dialog is
                // open.
                df = WebLoginFragment.newInstance(getString(R.string.lbl_setting_web_client_title));
                df.show(getActivity().getFragmentManager(), "dialog");

                return true;
            }
        });
    }

    private void initializeCacheCategoryView() {
        Preference cache = findPreference("key_setting_cache");
        // Example: if the formatted size were "1.2 MB", the summary would read "현재 1.2 MB 사용중"
        // with the size highlighted. If measuring fails, "-" is highlighted instead.
        cache.setSummary(getStyledText("현재", getCacheSizeSummary(), "사용중"));
        cache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // Relies on cacheSize from the last getCacheSizeSummary call, not on a fresh
                // measurement.
                if (cacheSize == 0L) {
                    ToastFactory.show(ctx(), getString(R.string.msg_cache_empty));
                } else {
                    AlertDialogWrapper.Builder aDialogBuilder = new AlertDialogWrapper.Builder(ctx());
                    aDialogBuilder.setMessage(R.string.msg_cache_clear);
                    aDialogBuilder.setCancelable(false);
                    aDialogBuilder.setNegativeButton(getString(R.string.lbl_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling counts as tap '1' in the debug sequence.
                            checkOption(activity(), "1");
                            dialog.dismiss();
                        }
                    });
                    aDialogBuilder.setPositiveButton(getString(R.string.lbl_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Clears this session's on-disk cache folder and passes this fragment
                            // as the updatable, then drops the in-memory cache.
                            ClearFolderActor.newInstance(ctx(), FileUtil.newInstance(ctx(), getSessionId()).cacheDirectory(), SettingFragment.this).act();
                            ClearMemoryCacheActor.newInstance().act();
                            dialog.dismiss();
                        }
                    });

                    Dialog dialog = aDialogBuilder.create();
                    // The dialog is not cancelable, so Back would otherwise do nothing. This
                    // listener consumes Back and dismisses the dialog without clearing the cache
                    // or recording a tap.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            boolean result = false;

                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    dialog.dismiss();
                                    result = true;
                                    break;
                            }

                            return result;
                        }
                    });
                    dialog.show();
                }

                return true;
            }
        });
    }

    private String getCacheSizeSummary() {
        String formattedSize = "-";

        try {
            // Side effect: updates the cacheSize field that the click handler reads.
            cacheSize = FileUtil.newInstance(getActivity(), super.getSessionId()).cacheDirectorySize();
            formattedSize = ConvertUtil.getFormattedFileSize(cacheSize);
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        return formattedSize;
    }

    private void initializeBBoxAccountCategoryView() {
        Preference account = findPreference("key_setting_bbox_account");
        // The single-argument form highlights the whole summary.
        account.setSummary(getStyledText(SktMobileApplication.getInstance().getbBoxAccountId()));
        account.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AuthManager.launchAuthentication(getActivity(), "ENTRY_POINT_MANAGE_ACCOUNT");

                return true;
            }
        });

        Preference profile = findPreference("key_setting_bbox_account_profile");
        profile.setSummary(getStyledText(SktMobileApplication.getInstance().getbBoxAccountNickname()));
        profile.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AuthManager.launchAuthentication(getActivity(), "ENTRY_POINT_MY_PROFILE");

                return true;
            }
        });

        // For a logged-out user, the activities of this task are finished instead of the
        // selected-location row being set up.
        if (!AuthManager.getInstance().isLoggedIn()) {
            ActivityCompat.finishAffinity(getActivity());
        } else {
            String locNm = AuthManager.getInstance().getSelectedLocNm();
            Preference bBoxAuth = findPreference("key_setting_bbox_account_bbox");
            bBoxAuth.setSummary(getStyledText(locNm));
            bBoxAuth.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    AuthManager.launchAuthentication(getActivity(), "ENTRY_POINT_SELECT_BBOX");

                    return true;
                }
            });
        }
    }

    private void initializeGuideCategoryView() {
        Preference guide = findPreference("key_setting_guide");
        guide.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), SettingGuideActivity.class);
                startActivity(i);

                return true;
            }
        });
    }

    private void initializeInfoCategoryView() {
        Preference license = findPreference("key_setting_license");
        license.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent i = new Intent(getActivity(), SettingLicenseActivity.class);
                startActivity(i);

                return true;
            }
        });

        Preference version = findPreference("key_setting_version");
        version.setSummary(getStyledText(VERSION_NAME));
        version.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Tapping the version row counts as tap '2' in the debug sequence.
                checkOption(activity(), "2");
                return true;
            }
        });
    }

    static Spanned getStyledText(String value) {
        // Wraps the whole value in an orange font tag and parses the markup into a styled Spanned.
        return Html.fromHtml("<FONT color=#FB651C>" + value + "</FONT>");
    }

    static Spanned getStyledText(String pre, String value, String post) {
        // Example: ("현재", "5", "사용중") becomes "현재 <FONT color=#FB651C>5</FONT> 사용중". An empty pre
        // still leaves a leading space.
        return Html.fromHtml(pre + " <FONT color=#FB651C>" + value + "</FONT> " + post);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The action-bar home button behaves like Back.
                getActivity().onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Called with "" from onCreate to start a fresh tap sequence.
     */
    public static void setOptionValue(String _optionValue) {
        optionValue = _optionValue;
    }

    // Hidden debug menu: the last five taps select a debug action.
    private void checkOption(final Context ctx, String value) {
        // Keeps the buffer at five characters. For example, "22111" followed by a new "2" drops
        // its first character and becomes "21112".
        if (optionValue.length() >= 5) {
            optionValue = optionValue.substring(1);
        }

        Logger.t(1).d("H value : " + optionValue);

        optionValue += value;

        // Example: taps 2,2,1,1,2 build "22112". This opens a chooser that stores the picked
        // server under "api-server" and restarts the app. This match does not reset the buffer.
        if ("22112".equals(optionValue)) {
            final String[] items = {
                    "https://service.example",
                    "https://staging01.example/os"
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            builder.setTitle("Choose your region");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    PrefsUtil.add(ctx, "api-server", items[item]);

                    // The relaunch is started before the process ends; nothing after killProcess runs.
                    try {
                        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
                        ctx.startActivity(intent);
                    } finally {
                        SktActivityManager.clear();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }

        try {
            // Shows the configured API endpoint, then empties the buffer so the next sequence
            // starts fresh.
            if ("22111".equals(optionValue)) {
                ToastFactory.showLong(ctx, Constants.apiEndPoint(ctx).toString());
                optionValue = "";
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }

        try {
            if ("22221".equals(optionValue)) {
                // createFeedbackIntent can return null. Any exception from starting the activity
                // is caught and logged, and in that case the buffer is left as it was.
                Intent intent = createFeedbackIntent();
                startActivity(intent);
                optionValue = "";
            }
        } catch (Exception e) {
            Logger.e(e, "error");
        }
    }

    /**
     * Builds a mailto intent whose body lists the SDK level, manufacturer, model, VERSION_NAME,
     * the user account number and the current session id. Returns null if any of these steps
     * throws.
     */
    public static Intent createFeedbackIntent() {
        Intent intent = null;

        try {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:debug@feedback.example"));
            intent.putExtra(Intent.EXTRA_SUBJECT, "[ Debug Reporting ]");

            String message = "DEVICE INFO : " + Build.VERSION.SDK_INT + ", " + Build.MANUFACTURER + " / " + Build.MODEL + "\n";
            message += "VERSION_NAME : " + VERSION_NAME + "\n";
            message += "ACCOUNT_ID : " + SktMobileApplication.getInstance().getUserAccountNo() + "\n";
            message += "SID : " + SktMobileApplication.getInstance().getCurrentUserSession().getSessionId() + "\n";

            intent.putExtra(Intent.EXTRA_TEXT, message);
        } catch (Exception e) {
            intent = null;
        }

        return intent;
    }
}
