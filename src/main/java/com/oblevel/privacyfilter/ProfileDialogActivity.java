/*
 * Shows a list of profiles that lets the user switch, rename or delete them, or shows three fixed
 * tutorial rows instead. onCreate only reads the two boolean extras and starts and binds
 * FilterService. The content view is set in onServiceConnected, once the binder yields the shared
 * AppContext, and only then is the plain, editable or tutorial list built into the layout's root.
 * Every change goes through the controller from that AppContext. When pro is not enabled, an extra
 * row at the end offers an upgrade. onDestroy releases the binding.
 */
package com.oblevel.privacyfilter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblevel.mapp.MService;

// allows the user to edit the name of an existing profile/delete an existing profile or choose from a profile list
public class ProfileDialogActivity extends Activity implements ServiceConnection {

    /**
     * Intent extra keys. Both are read with a default of false, so a missing extra, or no extras
     * at all, gives the plain pick-a-profile list.
     */
    public static final String EDITABLE = "editable";
    public static final String TUTORIAL = "tutorial";

    private boolean editable;
    private boolean tutorial;
    /**
     * Null until onServiceConnected. All list building and click handlers dereference it, so
     * nothing that uses it may run before the binding connects.
     */
    private AppContext context;

    public ProfileDialogActivity() {
        editable = false;
        tutorial = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ( getIntent().getExtras() != null ) {
            editable = getIntent().getExtras().getBoolean(EDITABLE,false);
            tutorial = getIntent().getExtras().getBoolean(TUTORIAL,false);
        }
        // Must come before setContentView, which here happens only later, in onServiceConnected.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context cxt = getApplicationContext();
        Intent intent = new Intent(cxt, FilterService.class);
        // startService brings the service up. The bind below passes flags 0, without
        // BIND_AUTO_CREATE, so it attaches to the running service rather than creating it, and
        // onServiceConnected fires once the service is up.
        intent.setAction("startServiceOnConfig");
        cxt.startService(intent);
        // Bound through the application context, so the unbind in onDestroy uses that same
        // context.
        cxt.bindService(intent, this, 0);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // now the service is up, set the content
        context = (AppContext)((MService.MServiceBinder)iBinder).getAppContext();
        // Content is set here rather than in onCreate because the profile list comes from the
        // service's settings, reachable only through the AppContext cast from the binder above.
        setContentView(R.layout.dialog_profile_picker);
        String[] profiles = context.getGeneralSettings().getStringArrayValue("profileList");
        LinearLayout root = (LinearLayout) findViewById(R.id.profilePickerRoot);
        if ( !tutorial ) {
            makeProfileList(root, profiles);
        } else {
            makeTutorialProfileList(root);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the bindService in onCreate so the connection does not outlive the activity.
        getApplicationContext().unbindService(this);
    }

    /**
     * Three fixed rows of tutorial text with edit and delete hidden. Tapping any row only closes
     * the activity and sends nothing to the controller.
     */
    private void makeTutorialProfileList(LinearLayout root) {
        final LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout view1 = (LinearLayout)inflater.inflate(R.layout.dialog_profile_picker_item,null);

        ((TextView)view1.findViewById(android.R.id.text1)).setText(R.string.tutorialProfileDialogItem1);
        view1.findViewById(R.id.buttonEdit).setVisibility(View.GONE);
        view1.findViewById(R.id.buttonDelete).setVisibility(View.GONE);

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final LinearLayout view2 = (LinearLayout)inflater.inflate(R.layout.dialog_profile_picker_item,null);

        ((TextView)view2.findViewById(android.R.id.text1)).setText(R.string.tutorialProfileDialogItem2);
        view2.findViewById(R.id.buttonEdit).setVisibility(View.GONE);
        view2.findViewById(R.id.buttonDelete).setVisibility(View.GONE);

        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final LinearLayout view3 = (LinearLayout)inflater.inflate(R.layout.dialog_profile_picker_item,null);

        ((TextView)view3.findViewById(android.R.id.text1)).setText(R.string.tutorialProfileDialogItem3);
        view3.findViewById(R.id.buttonEdit).setVisibility(View.GONE);
        view3.findViewById(R.id.buttonDelete).setVisibility(View.GONE);

        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        root.addView(view1);
        root.addView(view2);
        root.addView(view3);
    }

    /**
     * Adds one row per profile name in array order. In editable mode each row shows edit and
     * delete buttons and the row itself has no click action. Otherwise the buttons are hidden and
     * a tap on the row selects that profile and closes the activity.
     */
    private void makeProfileList(LinearLayout root, String[] profiles) {
        final LayoutInflater inflater = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The array must be non-null, since a for-each over null throws a NullPointerException. An
        // empty array adds no profile rows, leaving at most the upgrade row.
        for (final String profile:profiles) {
            final LinearLayout view = (LinearLayout)inflater.inflate(R.layout.dialog_profile_picker_item,null);
            ((TextView)view.findViewById(android.R.id.text1)).setText(profile);
            if ( editable ) {
                Button editButton = ((Button)view.findViewById(R.id.buttonEdit));
                Button deleteButton = ((Button)view.findViewById(R.id.buttonDelete));
                editButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.VISIBLE);
                editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Built on the application context, so it does not take the activity's
                        // theme; the black text color is set explicitly instead.
                        final EditText input = new EditText(context.getApplicationContext());
                        input.setTextColor(Color.BLACK);
                        new AlertDialog.Builder(ProfileDialogActivity.this)
                                .setMessage(R.string.profileRenamePrompt)
                                .setView(input)
                                .setInverseBackgroundForced(true)
                                .setPositiveButton(R.string.OKButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        String newProfile = input.getText().toString();
                                        // The row label changes only when the controller reports
                                        // that the rename succeeded. On false the row keeps its
                                        // old text and nothing else happens.
                                        if ( context.getController().renameProfile(profile, newProfile) ) {
                                            ((TextView)view.findViewById(android.R.id.text1)).setText(newProfile);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.cancelButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // User cancelled the dialog
                                    }
                                })
                                .show();
                    }
                });
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The confirmation string holds a {0} placeholder, replaced here with this
                        // row's name; a profile named Night yields the message with Night in place
                        // of {0}.
                        String message = context.getApplicationContext().getResources().getString(R.string.profileDeleteConfirmation).replace("{0}", profile);
                        new AlertDialog.Builder(ProfileDialogActivity.this)
                                .setMessage(message)
                                .setInverseBackgroundForced(true)
                                .setPositiveButton(R.string.OKButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        context.getController().removeProfile(profile);
                                        // GONE rather than removing the view: the row stays in
                                        // root but takes no space.
                                        view.setVisibility(View.GONE);
                                    }
                                })
                                .setNegativeButton(R.string.cancelButton, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // User cancelled the dialog
                                    }
                                })
                                .show();
                    }
                });
            } else {
                view.findViewById(R.id.buttonEdit).setVisibility(View.GONE);
                view.findViewById(R.id.buttonDelete).setVisibility(View.GONE);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The controller writes the "currentProfile" setting and shows the
                        // switch toast.
                        context.getController().setProfile(profile);
                        finish();
                    }
                });
            }
            root.addView(view);
        }

        // Appended after the profile rows whenever FilterService.proEnabled is false, in both
        // editable and plain modes. The tutorial list never shows it.
        if ( !FilterService.proEnabled ) {
            final LinearLayout view = (LinearLayout)inflater.inflate(R.layout.dialog_profile_picker_item,null);
            view.findViewById(R.id.buttonEdit).setVisibility(View.GONE);
            view.findViewById(R.id.buttonDelete).setVisibility(View.GONE);
            ((TextView)view.findViewById(android.R.id.text1)).setText(R.string.profileUpgradeMessage);
            ((TextView)view.findViewById(android.R.id.text1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the profile rows, this tap does not finish the activity, so the list
                    // stays open.
                    context.getController().upgrade();
                }
            });
            root.addView(view);
        }
    }
}
