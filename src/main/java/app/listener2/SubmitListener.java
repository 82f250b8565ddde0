/*
 * Two callbacks given the SubmitButton involved; the second also receives a String text.
 */
package app.listener2;

import com.zendemex.base.view.SubmitButton;

public interface SubmitListener {

    void onSubmit(SubmitButton button);

    void onSubmitWithText(SubmitButton button, String text);

}
