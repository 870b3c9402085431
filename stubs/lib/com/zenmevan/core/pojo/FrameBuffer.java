// Stand-in for the camera SDK's com.zenmevan.core.pojo.FrameBuffer: one decoded media frame. The stand-in decodes no
// media, so no frame carries data.
package com.zenmevan.core.pojo;

public class FrameBuffer {
}
