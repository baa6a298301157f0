package b.a.a.v;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Represents a generic type {@code T}. Subclasses of this class capture their
 * type argument, so it can be read at runtime.
 */
public class a_2<T> {

	final int c;

	final Type b_4;

	final Class<? super T> a;

	/**
	 * Derives the represented type from the type argument of the subclass.
	 */
	protected a_2() {
		this.b_4 = b(getClass());
		this.a = (Class<? super T>) $Gson$Types.getRawType(b_4);
		// The hash is computed once from the final type, so hashCode stays constant for the
		// object's life.
		this.c = b_4.hashCode();
	}

	a_2(Type wrappedType) {
		super();
		com.google.gson.internal.$Gson$Preconditions.checkNotNull(wrappedType);
		this.b_4 = $Gson$Types.canonicalize(wrappedType);
		this.a = (Class<? super T>) $Gson$Types.getRawType(this.b_4);
		this.c = this.b_4.hashCode();
	}

	/**
	 * Returns type literal for {@code clazz}.
	 */
	public static <T> a_2<T> a(Class<T> clazz) {
		return new a_2<T>(clazz);
	}

	/**
	 * Returns type literal for {@code type}.
	 */
	public static a_2<?> a(Type type) {
		return new a_2<Object>(type);
	}

	/**
	 * Check and extract out the type argument from a superclass.
	 */
	static Type b(Class<?> subclass) {
		Type superclass = subclass.getGenericSuperclass();
		if (superclass instanceof Class) {
			throw new RuntimeException("Missing type parameter.");
		}
		ParameterizedType parameterized = (ParameterizedType) superclass;
		// Only the first type argument is read, since a_2 takes exactly one. A raw superclass has
		// none and was rejected above.
		return $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
	}

	/**
	 * Gets raw type.
	 */
	public final Class<? super T> a() {
		return a;
	}

	/**
	 * Gets underlying {@code Type} instance.
	 */
	public final Type b() {
		return b_4;
	}

	@Override
	public final boolean equals(Object o) {
		// Equality ignores the concrete subclass. An anonymous subclass and an instance built from
		// a Type are equal when $Gson$Types.equals accepts their types.
		return o instanceof a_2<?>
				&& $Gson$Types.equals(b_4, ((a_2<?>) o).b_4);
	}

	@Override
	public final int hashCode() {
		return this.c;
	}

	@Override
	public final String toString() {
		return $Gson$Types.typeToString(b_4);
	}
}
