// Stands in for Kotlin's type reference: a classifier with type arguments, rendered as text.
package reflect;

import app.network.client.MultiCaseLambda;
import java.util.ArrayList;
import kotlin.jvm.JvmClassMappingKt;
import java.util.Collections;
import java.util.List;
import kotlin.reflect.KClass;
import kotlin.reflect.KClassifier;
import kotlin.reflect.KType;
import kotlin.reflect.KTypeProjection;

/**
 * With no equals or hashCode override, two references to the same type are equal here only when
 * they are one object, whereas Kotlin's own TypeReference compares classifier, arguments and
 * nullability.
 */
public final class TypeReference implements KType {
    private final KClassifier classifier;
    private final List<KTypeProjection> arguments;
    private final boolean nullable;

    public TypeReference(KClassifier classifier, List<KTypeProjection> arguments, boolean nullable) {
        this.classifier = classifier;
        this.arguments = arguments;
        this.nullable = nullable;
    }

    /** "Name<arg, ...>?"; with javaNames the JVM class name is used instead of the Kotlin one. */
    public String asString(boolean javaNames) {
        String name;
        if (classifier instanceof KClass) {
            KClass<?> kClass = (KClass<?>) classifier;
            name = javaNames ? JvmClassMappingKt.getJavaClass(kClass).getName() : kClass.getQualifiedName();
        } else {
            name = String.valueOf(classifier);
        }
        StringBuilder text = new StringBuilder(name);
        if (!arguments.isEmpty()) {
            List<String> rendered = new ArrayList<>();
            MultiCaseLambda render = new MultiCaseLambda(9, this);
            for (KTypeProjection argument : arguments) rendered.add((String) render.invoke(argument));
            text.append('<').append(String.join(", ", rendered)).append('>');
        }
        if (nullable) text.append('?');
        return text.toString();
    }

    @Override public KClassifier getClassifier() { return classifier; }
    @Override public List<KTypeProjection> getArguments() { return arguments; }
    @Override public boolean isMarkedNullable() { return nullable; }
    @Override public List<java.lang.annotation.Annotation> getAnnotations() { return Collections.emptyList(); }
    @Override public String toString() { return asString(false); }
}
