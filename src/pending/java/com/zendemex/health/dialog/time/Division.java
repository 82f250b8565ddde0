/*
 * Picker item that is also a tree node with a parent, children and a name.
 */
package com.zendemex.health.dialog.time;

import java.util.List;

@SuppressWarnings("unused")
public interface Division extends PickerView.PickerItem {

    List<Division> getChildren();

    Division getParent();

    String getName();

    class Helper {
        /**
         * Concatenates getText of the node and all its ancestors, root first, with no separator;
         * root "A", child "B" and leaf "C" give "ABC".
         */
        public static String getCanonicalName(Division division) {
            StringBuilder builder = new StringBuilder(division.getText());
            while (division.getParent() != null) {
                division = division.getParent();
                builder.insert(0, division.getText());
            }
            return builder.toString();
        }
    }
}
