/*
 * Builds an InputFilter array for text fields from chained calls. maxLength adds a length cap and
 * pattern adds a regex filter. build returns the filters in the order they were added, ready for
 * setFilters.
 */
package com.normeno.app.ykq.shop.diagnosis.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextInputFilters {

    public static class InputFilterBuilder {
        List<InputFilter> filters = new ArrayList<>();

        /**
         * 长度限制
         *
         * @param length
         * @return
         */
        public InputFilterBuilder maxLength(int length) throws Exception {
            // A length of zero or less is rejected with an exception before any filter is added.
            if (length <= 0) throw new Exception("length must bigger than zero");
            InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(length);
            filters.add(lengthFilter);
            return this;
        }

        /**
         * 正则表达式判断，长度限制除外，其他使用pattern
         *
         * @param pattern
         * @return
         */
        public InputFilterBuilder pattern(String pattern) {
            InputFilter inputFilter = new InputFilter() {
                // The inserted text (source) must match the whole pattern. If it does not, an
                // empty string replaces it and the edit is dropped; returning null keeps it. Only
                // the new text is checked, not the field's full content. For example, with the
                // pattern [0-9]*, typing 5 is accepted but pasting 5a is rejected.
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    Pattern p = Pattern.compile(pattern);
                    Matcher m = p.matcher(source.toString());
                    if (!m.matches()) return "";
                    return null;
                }
            };
            filters.add(inputFilter);
            return this;
        }


        public InputFilter[] build() {
            return filters.toArray(new InputFilter[filters.size()]);
        }
    }
}
