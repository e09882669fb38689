/*
 * A plain stand-in for the native renderer library libplayer_jni (the natives of
 * com.lanvevio.jnilib.PlayerJni), which is not served, so that the project's code runs.
 * Only the natives the Java code calls are here. It draws nothing: it keeps the last values it
 * was given in static variables (one renderer per process) and hands out texture id 1.
 */
#include <jni.h>

static int video_status;
static int video_type;
static float screen_offset;
static int video_width, video_height;
static int surface_width, surface_height;
static int projection_type;
static float angles[6];
static int display_rotation;

JNIEXPORT void JNICALL
Java_com_lanvevio_jnilib_PlayerJni_init(JNIEnv *env, jclass clazz, jobject context)
{
}

JNIEXPORT jint JNICALL
Java_com_lanvevio_jnilib_PlayerJni_onSurfaceCreated(JNIEnv *env, jclass clazz, jint mode,
		jobject bitmap, jfloat x, jfloat y, jint width, jint height, jfloat scale)
{
	projection_type = mode;
	surface_width = width;
	surface_height = height;
	return 1;
}

JNIEXPORT void JNICALL
Java_com_lanvevio_jnilib_PlayerJni_onSurfaceChanged(JNIEnv *env, jclass clazz, jint width,
		jint height)
{
	surface_width = width;
	surface_height = height;
}

JNIEXPORT void JNICALL
Java_com_lanvevio_jnilib_PlayerJni_onDrawFrame(JNIEnv *env, jclass clazz, jfloat x, jfloat y,
		jfloat z, jfloat angleX, jfloat angleY, jfloat angleZ, jint mode)
{
	angles[0] = x;
	angles[1] = y;
	angles[2] = z;
	angles[3] = angleX;
	angles[4] = angleY;
	angles[5] = angleZ;
	display_rotation = mode;
}

JNIEXPORT jint JNICALL
Java_com_lanvevio_jnilib_PlayerJni_setVideoStatus(JNIEnv *env, jclass clazz, jint status)
{
	video_status = status;
	return 0;
}

JNIEXPORT void JNICALL
Java_com_lanvevio_jnilib_PlayerJni_updateVideoType(JNIEnv *env, jclass clazz, jint type)
{
	video_type = type;
}

JNIEXPORT void JNICALL
Java_com_lanvevio_jnilib_PlayerJni_setScreenOffset(JNIEnv *env, jclass clazz, jfloat offset)
{
	screen_offset = offset;
}

JNIEXPORT void JNICALL
Java_com_lanvevio_jnilib_PlayerJni_setVideoDimensions(JNIEnv *env, jclass clazz, jint width,
		jint height)
{
	video_width = width;
	video_height = height;
}
