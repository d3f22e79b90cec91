/*
 * Computes one value on each invoke, chosen by kind. Kind 0 calls i on a DialogNavigator for the
 * held entry and returns Unit, kind 1 builds a sealed polymorphic descriptor, kind 2 builds an
 * enum descriptor, and any other kind builds a map from alternative JSON names to element indices.
 * receiver and argument change type with kind, so each branch casts them itself.
 */
package androidx.navigation.compose;

import androidx.navigation.NavBackStackEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;

import kotlinx.serialization.SealedClassSerializer;
import kotlinx.serialization.descriptors.PolymorphicKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.internal.EnumDescriptor;
import kotlinx.serialization.internal.EnumSerializer;
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor;
import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonConfiguration;
import kotlinx.serialization.json.JsonNames;
import kotlinx.serialization.json.internal.JsonNamesMapKt;

public final class DescriptorFactory implements Function0 {
    public final int kind;
    public final Object receiver;
    public final Object argument;

    public DescriptorFactory(int kind, Object receiver, Object argument) {
        this.kind = kind;
        this.receiver = receiver;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        if (i == 0) {
            ((DialogNavigator) this.receiver).i((NavBackStackEntry) this.argument, false);
            return Unit.INSTANCE;
        }
        if (i == 1) {
            // The sealed descriptor is named by the receiver string, takes no type parameters, and
            // gets its elements from a builder bound to the SealedClassSerializer.
            PolymorphicKind.SEALED sealed = PolymorphicKind.SEALED.INSTANCE;
            SerialDescriptor[] typeParameters = new SerialDescriptor[0];
            SealedClassSerializer sealedClassSerializer = (SealedClassSerializer) this.argument;
            kotlinx.serialization.a elementsBuilder = new kotlinx.serialization.a(sealedClassSerializer, 0);
            return SerialDescriptorsKt.d((String) this.receiver, sealed, typeParameters, elementsBuilder);
        }
        if (i != 2) {
            Map linkedHashMap = new LinkedHashMap();
            Json json = (Json) this.argument;
            JsonConfiguration jsonConfiguration = json.a;
            SerialDescriptor serialDescriptor = (SerialDescriptor) this.receiver;
            JsonNamesMapKt.f(serialDescriptor, json);
            int d = serialDescriptor.d();
            // Each element's annotations are scanned in index order and only the JsonNames ones
            // are kept; V then turns that list into one JsonNames or null.
            for (int index = 0; index < d; index++) {
                Iterable annotations = serialDescriptor.f(index);
                ArrayList jsonNamesList = new ArrayList();
                for (Object annotation : annotations) {
                    if (annotation instanceof JsonNames) {
                        jsonNamesList.add(annotation);
                    }
                }
                JsonNames jsonNames = (JsonNames) CollectionsKt.V(jsonNamesList);
                if (jsonNames != null) {
                    // Every alternative name maps to the element index, and a name repeated on a
                    // later element overwrites the earlier index. For @JsonNames("id", "key") on
                    // element 2, the map gains id→2 and key→2.
                    for (String name : jsonNames.names()) {
                        linkedHashMap.put(name, Integer.valueOf(index));
                    }
                }
            }
            // The new LinkedHashMap is returned only when at least one name was found; otherwise
            // MapsKt.b() is returned.
            return linkedHashMap.isEmpty() ? MapsKt.b() : linkedHashMap;
        }
        EnumSerializer enumSerializer = (EnumSerializer) this.receiver;
        enumSerializer.getClass();
        Enum[] rawValues = enumSerializer.a;
        int length = rawValues.length;
        String str = (String) this.argument;
        // The descriptor is sized by the enum constant count, then each constant's name is added
        // in declaration order with false.
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = new EnumDescriptor(str, length);
        for (Enum constant : rawValues) {
            pluginGeneratedSerialDescriptor.j(constant.name(), false);
        }
        return pluginGeneratedSerialDescriptor;
    }
}
