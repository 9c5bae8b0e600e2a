// Stand-in for Firebase ML Vision's recognized text: the OCR output split at blank lines into blocks.
package com.google.firebase.ml.vision.text;

import java.util.ArrayList;
import java.util.List;

public class FirebaseVisionText {
    private final List<TextBlock> blocks = new ArrayList<>();

    FirebaseVisionText(String text) {
        for (String s : text.split("\n\\s*\n")) {
            s = s.trim();
            if (!s.isEmpty()) blocks.add(new TextBlock(s));
        }
    }

    public List<TextBlock> getTextBlocks() {
        return blocks;
    }

    /**
     * The library's blocks also carry lines and bounding boxes; here only text.
     */
    public static class TextBlock {
        private final String text;

        TextBlock(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
