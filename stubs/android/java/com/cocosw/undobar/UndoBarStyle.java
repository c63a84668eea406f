// Stand-in for UndoBar's UndoBarStyle: whether a bar shows an undo button or only its message.
package com.cocosw.undobar;

public class UndoBarStyle {

    final boolean undoButton;

    UndoBarStyle(boolean undoButton) {
        this.undoButton = undoButton;
    }
}
