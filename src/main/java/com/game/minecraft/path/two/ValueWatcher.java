/*
 * Writes the number typed into an EditText to the quantity of the ImageItem whose position is the
 * field's Integer tag, and reads that tag again on each change.
 */
package com.game.minecraft.path.two;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class ValueWatcher implements TextWatcher {

    final ImageItemAdapter owner;
    final EditText editText;

    ValueWatcher(ImageItemAdapter adapter, EditText editText) {
        owner = adapter;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String ss = s.toString();
        // Empty text is skipped because Integer.parseInt would throw on it; the item keeps its old
        // quantity.
        if (ss.equals("")) {
            return;
        }
        Integer position = (Integer) editText.getTag();
        ImageItem item = owner.items.get(position);
        item.quantity = Integer.parseInt(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {}
}
