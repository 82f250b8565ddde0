/*
 * Builds an action sheet as a plain AlertDialog: the actions become list items and an optional
 * cancel action becomes the negative button. A single listener serves both, so it receives an item
 * index from 0 up for actions and DialogInterface.BUTTON_NEGATIVE, a negative number, for cancel.
 * The builder's several cancel setters all store the same field.
 */
package com.zendemex.base.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * An action sheet: a list of actions and a cancel action apart from them. The listener gets the
 * index of the action picked, or DialogInterface.BUTTON_NEGATIVE (negative) for the cancel action.
 */
public class UIAlertController {

    public static class Builder {
        private final Context context;
        private final List<AlertText> actions = new ArrayList<>();
        private AlertText cancelAction;
        private DialogInterface.OnClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addActions(AlertText[] actions) {
            // Appends, so repeated calls add up; setItems appends too rather than replacing.
            for (AlertText action : actions) {
                this.actions.add(action);
            }
            return this;
        }

        /**
         * The cancel action, shown apart from the list.
         */
        public Builder addAction(AlertText cancelAction) {
            // Replaces any earlier cancel action; the last call wins.
            this.cancelAction = cancelAction;
            return this;
        }

        public Builder setItems(AlertText[] actions) {
            return addActions(actions);
        }

        public Builder addCancelAction(AlertText cancelAction) {
            return addAction(cancelAction);
        }

        public Builder setCancelItem(AlertText cancelAction) {
            return addAction(cancelAction);
        }

        public Builder setCancelAction(AlertText cancelAction) {
            return addAction(cancelAction);
        }

        public Builder setCancelButton(AlertText cancelAction) {
            return addAction(cancelAction);
        }

        public Builder setOnItemClickListener(DialogInterface.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertDialog create() {
            CharSequence[] items = new CharSequence[actions.size()];
            for (int i = 0; i < items.length; i++) {
                items[i] = actions.get(i).toCharSequence();
            }
            // Items keep the order in which they were added, so the index the listener receives
            // matches that order; with no actions the list is empty.
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setItems(items, listener);
            if (cancelAction != null) {
                // Sharing the listener with the items is why the cancel click arrives with a
                // negative which value.
                builder.setNegativeButton(cancelAction.toCharSequence(), listener);
            }
            return builder.create();
        }
    }
}
