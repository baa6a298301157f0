package b.a.a.v;

import b.a.a.u.b_2;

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
		this.a = (Class<? super T>) b_2.f(b_4);
		// The hash is computed once from the final type, so hashCode stays constant for the
		// object's life.
		this.c = b_4.hashCode();
	}

	a_2(Type wrappedType) {
		super();
		b.a.a.u.a_2.a(wrappedType);
		this.b_4 = b_2.c(wrappedType);
		this.a = (Class<? super T>) b_2.f(this.b_4);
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
		return b_2.c(parameterized.getActualTypeArguments()[0]);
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
		// a Type are equal when b_2.a accepts their types.
		return o instanceof a_2<?>
				&& b_2.a(b_4, ((a_2<?>) o).b_4);
	}

	@Override
	public final int hashCode() {
		return this.c;
	}

	@Override
	public final String toString() {
		return b_2.i(b_4);
	}
}
