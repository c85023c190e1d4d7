/*
 * Builds a greeting by putting "hello " before the given name.
 */
package eu.bratavex;

public class Hello {
	
	public String sayHello(String name) {
		
		// A null name gives "hello null", because string concatenation turns null into the text
		// "null".
		return "hello " + name;
	}

}
