/*
 * Checks that greeting a name yields lowercase hello followed by that name.
 */
package eu.bratavex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HelloTest {

	@Test
	void greetsByName() {
		assertEquals("hello world", new Hello().sayHello("world"));
	}

}
