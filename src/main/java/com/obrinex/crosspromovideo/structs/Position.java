/*
 * Pairs two int values, horizontal and vertical, that can be changed after construction, and
 * compares positions by both values.
 */
package com.obrinex.crosspromovideo.structs;

/**
 * A corner of the screen as two RelativeLayout rules: a horizontal and a vertical one.
 */
public class Position {
    private int horizontalPosition;
    private int verticalPosition;

    public Position(int horizontalPosition, int verticalPosition) {
        this.horizontalPosition = horizontalPosition;
        this.verticalPosition = verticalPosition;
    }

    public int getHorizontalPosition() {
        return horizontalPosition;
    }

    public void setHorizontalPosition(int horizontalPosition) {
        this.horizontalPosition = horizontalPosition;
    }

    public int getVerticalPosition() {
        return verticalPosition;
    }

    public void setVerticalPosition(int verticalPosition) {
        this.verticalPosition = verticalPosition;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null, so equals(null) is false.
        if (!(o instanceof Position)) return false;
        Position other = (Position) o;
        return horizontalPosition == other.horizontalPosition && verticalPosition == other.verticalPosition;
    }

    @Override
    public int hashCode() {
        // Equal positions give equal hashes; for example, (2, 3) gives 31 * 2 + 3 = 65. Changing a
        // Position used as a hash set element or map key changes its hash.
        return 31 * horizontalPosition + verticalPosition;
    }
}
