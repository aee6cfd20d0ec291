/*
 * Lets Robolectric tests read and tap Compose UI without Compose test rules. It finds the Compose
 * root hosted under an Android view, then walks its unmerged semantics tree. texts gathers every
 * Text value in pre-order. click finds the deepest clickable node whose subtree shows the given
 * text, then runs its click action. find is the depth-first view search that root uses.
 */
package com.lannora.pixolor.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and clicks a Compose screen through its semantics, as a user sees and taps it.
 */
public final class ComposeScreens {

    /**
     * Returns null when no view in the hierarchy hosts Compose, so texts gives an empty list and
     * click gives false.
     */
    static SemanticsNode root(View view) {
        ViewRootForTest root = find(view, ViewRootForTest.class);
        return root == null ? null : root.getSemanticsOwner().getUnmergedRootSemanticsNode();
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        SemanticsNode root = root(view);
        if (root != null) {
            collect(root, texts);
        }
        return texts;
    }

    /**
     * Pre-order: a node's own texts come before its children's, so the list follows the tree's
     * top-to-bottom order.
     */
    static void collect(SemanticsNode node, List<String> out) {
        // Text is a list of AnnotatedString per node; getOrElseNullable yields null for nodes
        // without the property instead of throwing.
        List<AnnotatedString> texts = node.getConfig().getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) {
            for (AnnotatedString text : texts) {
                out.add(text.getText());
            }
        }
        for (SemanticsNode child : node.getChildren()) {
            collect(child, out);
        }
    }

    /**
     * Clicks the clickable element that holds the text; false when there is none.
     */
    public static boolean click(View view, String text) {
        SemanticsNode root = root(view);
        return root != null && click(root, text);
    }

    /**
     * Children are tried before the node itself, so when a button and an enclosing clickable card
     * both hold the text, the button is the one clicked.
     */
    static boolean click(SemanticsNode node, String text) {
        for (SemanticsNode child : node.getChildren()) {
            if (click(child, text)) {
                return true;
            }
        }
        AccessibilityAction<?> onClick = node.getConfig().getOrElseNullable(SemanticsActions.INSTANCE.getOnClick(), () -> null);
        if (onClick == null) {
            return false;
        }
        List<String> texts = new ArrayList<>();
        // Collecting the whole subtree lets a clickable container match text shown by a child,
        // such as a button whose label is a separate Text node.
        collect(node, texts);
        if (!texts.contains(text)) {
            return false;
        }
        ((kotlin.jvm.functions.Function0<?>) onClick.getAction()).invoke();
        return true;
    }

    /**
     * Checks the view itself before its children and returns the first match depth-first; null
     * when nothing matches.
     */
    static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
