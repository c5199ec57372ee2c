/*
 * Collects a player name in a full-screen dialog, prefilled from the saved "registerUser"
 * preference, and reports the result through a static listener that the caller sets before
 * showing. OK accepts only names longer than four characters; shorter input shows an error toast
 * and keeps the dialog open. Cancelling by button or back key tells the listener only while no
 * name has been saved yet. A keyboard observer on the root view moves the dialog box up when the
 * soft keyboard would cover it and centres it again when the keyboard hides.
 */
package com.renrimex.customComponents;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renrimex.UIApplication;
import com.renrimex.helpers.KeyboardVisibilityObserver;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

public class ChangeNameDialog extends BaseDialog
{
    // Variables
    public static Bitmap backgroundBitmap;
    /**
     * Static, so a listener set once stays in place for every later instance until replaced; when
     * it is null, results are dropped silently.
     */
    public static NameChangeListener nameListener;

    // UI
    ImageView cancelButton;
    ImageView okButton;
    EditText nameInput;
    ImageView blurredBackground;
    RelativeLayout dialogHolder;

    public interface NameChangeListener
    {
        void onNameChanged(String aName);
        void onCancelled();
    }

    public ChangeNameDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_name_dialog_layout);

        // Starts with the keyboard hidden and lets the window resize when it appears; the focus
        // listener below switches to always-visible once the input gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );

        cancelButton = (ImageView) findViewById(R.id.btnCancel);
        okButton = (ImageView) findViewById(R.id.btnOk);
        nameInput = (EditText) findViewById(R.id.editTextChangeName);
        nameInput.requestFocus();

        if(UIApplication.sharedPreferences.getString("registerUser", null) != null)
            nameInput.setText(UIApplication.sharedPreferences.getString("registerUser", null));

        // Puts the cursor after any prefilled name; with an empty field it stays at position 0.
        nameInput.setSelection(nameInput.length() > 0 ? nameInput.length() : 0);
        nameInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });


        blurredBackground = (ImageView) findViewById(R.id.imgBluredBgd);
        dialogHolder = (RelativeLayout) findViewById(R.id.rlChangeNameHolder);

        okButton.setOnClickListener(

                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Length counts characters, so "Santa" (5) is accepted while "Nick" (4)
                        // gets the error toast.
                        if(nameInput != null && nameInput.length() > 4)
                        {
                            if(nameListener != null)
                                nameListener.onNameChanged(nameInput.getText().toString());

                            // The listener runs before dismiss, so it receives the name while the
                            // dialog is still on screen.
                            dismiss();
                        }
                        else
                        {
                            Toast.makeText(getContext(), getContext().getString(R.string.changeNameDialogError), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        cancelButton.setOnClickListener(

                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dismiss();

                        // Unlike OK, cancel dismisses first; onCancelled fires only when no name
                        // is stored, so a player who already has one can back out without the
                        // listener reacting.
                        if(nameListener != null && UIApplication.sharedPreferences.getString("registerUser", null) == null)
                            nameListener.onCancelled();
                    }
                }
        );

        // Outside touches do nothing, but the back key still cancels and reaches the cancel
        // listener below with the same stored-name check.
        setCanceledOnTouchOutside(false);
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if(nameListener != null && UIApplication.sharedPreferences.getString("registerUser", null) == null)
                    nameListener.onCancelled();

            }
        });

        // Move the dialog above the keyboard when it would be covered
        KeyboardVisibilityObserver keyboardVisibilityObserver = new KeyboardVisibilityObserver(findViewById(R.id.rlRoot));
        keyboardVisibilityObserver.setKeyboardListener(new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight)
            {
                RelativeLayout.LayoutParams holderLayoutParams    = (RelativeLayout.LayoutParams) dialogHolder.getLayoutParams();

                // The box counts as covered when its bottom lies below the keyboard's top edge.
                // Example: root height 1920 and keyboard 800 give a limit of 1120; a box whose
                // bottom is at 1300 is pinned to the top with topMargin 1920 - 800 - 600 = 520 for
                // a 600 px box, if screenHeight is also 1920, so its bottom meets the keyboard.
                if(dialogHolder.getBottom() > (findViewById(R.id.rlRoot).getRootView().getHeight() - keyboardHeight))
                {
                    // Passing 0 removes the centring rule so the top alignment and margin can take
                    // effect.
                    holderLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,0);
                    holderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    holderLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                    holderLayoutParams.topMargin = UIApplication.screenHeight - keyboardHeight - dialogHolder.getHeight();

                    dialogHolder.setLayoutParams(holderLayoutParams);
                }
            }

            @Override
            public void onKeyboardHidden() {
                RelativeLayout.LayoutParams holderLayoutParams    = (RelativeLayout.LayoutParams) dialogHolder.getLayoutParams();

                // Undoes the keyboard placement by dropping top alignment and the margin and
                // centring the box again.
                holderLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                holderLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                holderLayoutParams.topMargin = 0;
                dialogHolder.setLayoutParams(holderLayoutParams);
            }
        });

    }

    @Override
    public void show() {
        // Applied after super.show, which runs onCreate on first show and so has found
        // blurredBackground; a null or recycled bitmap leaves the image as it was.
        super.show();
        if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
            blurredBackground.setImageBitmap(backgroundBitmap);
    }
}
