/*
 * Gives each derived dialog a full-screen style and pairs showing and dismissing with popup
 * sounds, so subclasses overriding show or dismiss must call the super method to keep them.
 */
package com.renrimex.customComponents;

import android.app.Dialog;
import android.content.Context;

import com.renrimex.helpers.SoundManager;
import com.santapuzzlechristmasgames.educa.jigzone.puzzlerama.R;

public class BaseDialog extends Dialog
{
    public BaseDialog(Context context) {
        super(context, R.style.full_screen_dialog);
    }

    @Override
    public void show() {
        super.show();
        SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.popup_in});
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SoundManager.getInstance(getContext()).playSounds(new int[]{R.raw.popup_out});
    }
}
