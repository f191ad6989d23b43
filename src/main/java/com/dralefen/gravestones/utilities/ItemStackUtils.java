/*
 * Writes the ItemStack with Bukkit's object output stream into an in-memory buffer and
 * Base64-encodes those bytes; deserialize decodes the text and reads the object back, and both
 * methods wrap stream failures in IllegalStateException.
 */
package com.dralefen.gravestones.utilities;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * Turns an item into one line of text for the data files, and back.
 */
public class ItemStackUtils {

    public static String serialize(ItemStack item) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the stream before the buffer is read at the return, so every
        // byte written is in it by then.
        try (BukkitObjectOutputStream out = new BukkitObjectOutputStream(bytes)) {
            out.writeObject(item);
        } catch (IOException e) {
            throw new IllegalStateException("Could not serialize " + item, e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    public static ItemStack deserialize(String data) {
        // Text that is not valid Base64 makes the decoder throw IllegalArgumentException, which
        // this method does not wrap.
        try (BukkitObjectInputStream in = new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(data)))) {
            return (ItemStack) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Could not deserialize an item", e);
        }
    }
}
