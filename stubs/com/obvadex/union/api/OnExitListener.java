// Stand-in of the game's mid-platform SDK: the game's exit listener (nothing calls it).
package com.obvadex.union.api;

public interface OnExitListener {
}
