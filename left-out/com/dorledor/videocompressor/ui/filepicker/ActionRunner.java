/*
 * Packs three deferred actions behind one Function0. Type chooses which action runs on invoke, and
 * the value, descriptor and count fields hold its inputs. Type 0 records a picked media item in a
 * SearchFilesActivity, type 1 hands count and a string to a Regex, and type 2 builds an array of
 * SerialDescriptor objects from an EnumDescriptor.
 */
package com.dorledor.videocompressor.ui.filepicker;

import com.dorledor.videocompressor.model.MediaItem;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.text.Regex;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.internal.EnumDescriptor;

public final class ActionRunner implements Function0 {
    public final int type;
    public final int count;
    public final Object value;
    public final Object descriptor;

    /**
     * Always sets type 2, so this constructor only feeds the descriptor-array branch.
     */
    public ActionRunner(int i, String str, EnumDescriptor enumDescriptor) {
        this.type = 2;
        this.count = i;
        this.value = str;
        this.descriptor = enumDescriptor;
    }

    @Override
    public final Object invoke() {
        Object obj = this.descriptor;
        Object obj2 = this.value;
        int i = this.count;
        switch (this.type) {
            case 0:
                SearchFilesActivity.Companion companion = SearchFilesActivity.Companion;
                FilePickerActivity.Companion.getClass();
                // The picker-wide flag is raised before the item's id is added to selectedIds, and
                // onItemSelected then receives count and the same item.
                FilePickerActivity.selectionChanged = true;
                SearchFilesActivity searchFilesActivity = (SearchFilesActivity) obj2;
                ArrayList arrayList = searchFilesActivity.selectedIds;
                MediaItem mediaItem = (MediaItem) obj;
                arrayList.add(Long.valueOf(mediaItem.getId()));
                searchFilesActivity.onItemSelected(i, mediaItem);
                return Unit.INSTANCE;
            case 1:
                Regex.Companion companion2 = Regex.Companion;
                String str = (String) obj;
                Regex regex = (Regex) obj2;
                return regex.a(i, str);
            default:
                // Count sets the array length, and a count of 0 returns an empty array. For count
                // 2, value "Mode" and e entries A and B, the names become "Mode.A" and "Mode.B".
                SerialDescriptor[] serialDescriptorArr = new SerialDescriptor[i];
                for (int i2 = 0; i2 < i; i2++) {
                    String str4 = (String) obj2 + "." + ((EnumDescriptor) obj).e[i2];
                    serialDescriptorArr[i2] = SerialDescriptorsKt.d(str4, StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0]);
                }
                return serialDescriptorArr;
        }
    }

    /**
     * General constructor that maps obj to value, obj2 to descriptor, i to count and i2 to type.
     * Types 0 and 1 can only be created through it.
     */
    public ActionRunner(Object obj, Object obj2, int i, int i2) {
        this.type = i2;
        this.value = obj;
        this.descriptor = obj2;
        this.count = i;
    }
}
