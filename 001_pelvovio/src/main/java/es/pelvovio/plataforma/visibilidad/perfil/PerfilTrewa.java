/*
 * Copies a TrPerfilUsuario and redefines its equality: against another TrPerfilUsuario it compares
 * name and system code, and against a Perfil it compares that profile's idPerfil with REFPERFILUSU
 * as text.
 */
package es.pelvovio.plataforma.visibilidad.perfil;

import trewa.bd.trapi.trapiui.tpo.TrPerfilUsuario;

public class PerfilTrewa extends TrPerfilUsuario {

	private static final long serialVersionUID = 6444432216456245732L;
	
	
	/**
	 * 
	 * @param perfilUsuario
	 */
	public PerfilTrewa(TrPerfilUsuario perfilUsuario) {
		// Only these four fields are copied; any others keep their superclass defaults.
		super();
		this.setNOMBRE(perfilUsuario.getNOMBRE());
		this.setSTMA(perfilUsuario.getSTMA());
		this.setDESCRIPCION(perfilUsuario.getDESCRIPCION());
		this.setREFPERFILUSU(perfilUsuario.getREFPERFILUSU());
	}	
		
	@Override
	public int hashCode() {
		
		final int prime=31;
		int result=1;
		// With both name and system code null the result is 31 * 1 + 0 + 0 = 31.
		result = (prime * result) + ( (getNOMBRE() == null) ? 0 : getNOMBRE().hashCode() )
			+ ( (getSTMA().getCODSTMA() == null) ? 0 : getSTMA().getCODSTMA().hashCode() );
		return result;
		
	}
	
	
	@Override
	public boolean equals(Object obj) {
		
		boolean result=false;
		if (this==obj) {
			result=true;
		} else if ( obj!=null ) {
			if (obj instanceof Perfil) {
				Perfil perfil=(Perfil) obj;
				// A Perfil matches when idPerfil equals REFPERFILUSU's toString text.
				result = perfil.getIdPerfil().equals(this.getREFPERFILUSU().toString());
			} else if (obj instanceof TrPerfilUsuario) {
				TrPerfilUsuario perfilUsuario=(TrPerfilUsuario) obj;
				result = ( (getNOMBRE() == null) ? perfilUsuario.getNOMBRE() == null : getNOMBRE().equals(perfilUsuario.getNOMBRE()) )
					&& perfilUsuario.getSTMA() != null
					&& ( (getSTMA().getCODSTMA() == null) ? perfilUsuario.getSTMA().getCODSTMA() == null
						: getSTMA().getCODSTMA().equals(perfilUsuario.getSTMA().getCODSTMA()) );
			}
		}
		return result;
	 
	}

}
