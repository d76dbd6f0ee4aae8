// Stand-in for the trewa workflow engine API: numeric primary key of an engine record.
package trewa.bd.tpo;

import java.io.Serializable;
import java.math.BigDecimal;

public class TpoPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal pkVal;

	public TpoPK() {
	}

	public TpoPK(BigDecimal pkVal) {
		this.pkVal = pkVal;
	}

	public TpoPK(long pkVal) {
		this.pkVal = BigDecimal.valueOf(pkVal);
	}

	/**
	 * Texto con el número de la clave; nulo o en blanco deja la clave vacía.
	 */
	public TpoPK(String pkVal) {
		if (pkVal != null && pkVal.trim().length() > 0) {
			this.pkVal = new BigDecimal(pkVal.trim());
		}
	}

	public BigDecimal getPkVal() {
		return pkVal;
	}

	public void setPkVal(BigDecimal pkVal) {
		this.pkVal = pkVal;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TpoPK)) {
			return false;
		}
		BigDecimal otro = ((TpoPK) obj).pkVal;
		return pkVal == null ? otro == null : otro != null && pkVal.compareTo(otro) == 0;
	}

	@Override
	public int hashCode() {
		return pkVal == null ? 0 : pkVal.stripTrailingZeros().hashCode();
	}

	@Override
	public String toString() {
		return pkVal == null ? "" : pkVal.toPlainString();
	}
}
