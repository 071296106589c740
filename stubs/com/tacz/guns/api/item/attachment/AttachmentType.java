// Plain stand-in for the gun mod (com.tacz.guns), written for this project from the mod's calls; not the real code.
package com.tacz.guns.api.item.attachment;

/** Where an attachment goes on a gun. */
public enum AttachmentType {
    SCOPE, STOCK
}
