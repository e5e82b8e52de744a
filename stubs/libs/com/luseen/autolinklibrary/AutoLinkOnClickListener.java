// Stand-in for AutoLinkTextView's AutoLinkOnClickListener: told of a tapped link and its text.
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
