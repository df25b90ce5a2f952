// Stand-in for the maker's bridge React Native package: like CypVCheckPackage, no modules or views.
package cypVCheck;

public class RNBridgePackage extends CypVCheckPackage {
}
