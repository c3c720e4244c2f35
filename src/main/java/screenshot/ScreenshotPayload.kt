/*
 * Takes an image URL at construction but does not keep it as a property.
 */
package screenshot

internal class ScreenshotPayload(imageUrl: String)
