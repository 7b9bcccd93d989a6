/*
 * One check-change listener serves both of RegisterFragment's checkboxes and tells them apart by
 * identity. The eye box switches the password field between plain and masked text. The agreement
 * box keeps the next button enabled only while it is checked.
 */
package com.obsalio.app.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {

    final RegisterFragment owner;

    PasswordVisibilityListener(RegisterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (compoundButton == owner.passwordEyeCheckBox) {
            // After the transformation method is swapped, the cursor is moved to the end of the
            // text so typing continues after the last character.
            if (checked) {
                // 如果选中，显示密码
                owner.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                // 否则隐藏密码
                owner.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }

            // 移动光标到末尾
            owner.passwordEdit.setSelection(owner.passwordEdit.length());

        }
        
        // This is checked separately from the eye box, so unchecking the agreement disables the
        // next button and registration cannot start without it.
        if (compoundButton == owner.pactCheckBox) {
            if (checked) {
                owner.nextButton.setEnabled(true);
            } else {
                owner.nextButton.setEnabled(false);
            }
        }
    }
}
