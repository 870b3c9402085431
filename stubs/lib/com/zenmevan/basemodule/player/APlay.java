// Stand-in for the camera SDK's com.zenmevan.basemodule.player.APlay: marks a live player.
package com.zenmevan.basemodule.player;

public interface APlay {
}
